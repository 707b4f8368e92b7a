/*
 * Tests the QR scanner screen by feeding synthetic camera frames and album pictures, then checks
 * how each caller type, set by the "type" extra, handles the decoded text. start() launches the
 * screen and fires surfaceCreated so a camera is opened. frame() then renders a QR code into an
 * NV21 preview buffer and pushes it through the shadow camera's preview callback. Decoding and
 * server answers arrive asynchronously, so tests wait up to T ms with Idle.until. Before each test
 * the static CameraManager instance is cleared, so every test starts with a new camera.
 */
package com.vallanor.impay;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.vallanor.impay.activity.AuthorizeActivity;
import com.vallanor.impay.activity.CommonPayMethodActivity;
import com.vallanor.impay.data.PayInfo;
import com.vallanor.impay.scan.CameraManager;
import com.vallanor.impay.scan.ScanActivity;
import com.vallanor.impay.ui.jfpal_normal.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

public class ScanTest extends ServerTest {
	static final String LOGIN = "impay://scanlogin?sid=42";
	/**
	 * Wait limit in milliseconds for decoding and for server answers.
	 */
	static final long T = 30000;

	@Before
	public void freshCamera() {
		// Without this, CameraManager.get() would hand back the instance, and its camera, left by
		// an earlier test.
		ReflectionHelpers.setStaticField(CameraManager.class, "cameraManager", null);
	}

	/** Starts the scanner as its callers do and creates the preview surface, as the window would. */
	static ScanActivity start(String type) {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), ScanActivity.class).putExtra("type", type);
		ScanActivity a = Robolectric.buildActivity(ScanActivity.class, i).setup().get();
		ShadowSurfaceView.FakeSurfaceHolder h = shadowOf((SurfaceView) a.findViewById(R.id.preview_view)).getFakeSurfaceHolder();
		// Loops over a copy, so a callback that adds or removes callbacks during surfaceCreated
		// does not disturb the iteration.
		for (SurfaceHolder.Callback cb : new ArrayList<>(h.getCallbacks())) cb.surfaceCreated(h);
		return a;
	}

	static Camera camera() {
		// Reads the private camera field, which is set only once surfaceCreated has run.
		return ReflectionHelpers.getField(CameraManager.get(), "camera");
	}

	static BitMatrix qr(String text, int side) throws Exception {
		return new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, side, side);
	}

	/** The camera hands one NV21 preview frame showing the QR code of text. */
	static void frame(String text) throws Exception {
		// An NV21 frame is a w*h luma plane followed by w*h/2 interleaved chroma bytes; 128 keeps
		// chroma neutral and the loop writes only luma. The code is drawn h by h and centred, so a
		// 640x480 preview gives off 80 and 460800 bytes; dark modules become 0 and the rest 255.
		Camera.Size s = camera().getParameters().getPreviewSize();
		int w = s.width, h = s.height, off = (w - h) / 2;
		byte[] f = new byte[w * h * 3 / 2];
		java.util.Arrays.fill(f, (byte) 128);
		BitMatrix m = qr(text, h);
		for (int y = 0; y < h; y++)
			for (int x = 0; x < w; x++)
				f[y * w + x] = x >= off && x - off < m.getWidth() && m.get(x - off, y) ? 0 : (byte) 255;
		shadowOf(camera()).invokePreviewCallback(f);
	}

	@Test
	public void mainMenuScanOpensOrderPaymentOrShowsError() throws Exception {
		ScanActivity a = start("MainMenuActivity");
		frame("SO20240601000001");
		Idle.until(() -> shadowOf(a).peekNextStartedActivity() != null, T);
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(CommonPayMethodActivity.class.getName(), next.getComponent().getClassName());
		PayInfo p = (PayInfo) next.getSerializableExtra("payInfo");
		// The server's order answer supplies merchant, amount, product type and branch type 3, and
		// the scanned text is passed on as the order id.
		assertEquals(3, p.getBranchType());
		assertEquals("0009000009", p.getMerchantId());
		assertEquals("2580", p.getTransactAmount());
		assertEquals("日用百货", p.getProductType());
		assertEquals("SO20240601000001", p.getsParams().getOrderId());
		assertTrue(a.isFinishing());

		// An unknown order id gives a toast and starts nothing.
		ScanActivity b = start("MainMenuActivity");
		frame("SO20249999999999");
		Idle.until(() -> "订单不存在".equals(ShadowToast.getTextOfLatestToast()), T);
		assertNull(shadowOf(b).getNextStartedActivity());
	}

	@Test
	public void scanLoginOpensAuthorizeAndOtherCodesAreRefused() throws Exception {
		ScanActivity a = start("MainMenuActivity");
		frame(LOGIN);
		Idle.until(() -> shadowOf(a).peekNextStartedActivityForResult() != null, T);
		org.robolectric.shadows.ShadowActivity.IntentForResult r = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(AuthorizeActivity.class.getName(), r.intent.getComponent().getClassName());
		assertEquals(LOGIN, r.intent.getStringExtra("scan_info"));
		// Login codes go to AuthorizeActivity with request code 100; the scanner stays open until
		// result 100 comes back, then finishes.
		assertEquals(100, r.requestCode);
		assertFalse(a.isFinishing());
		shadowOf(a).receiveResult(r.intent, 100, null);
		assertTrue(a.isFinishing());

		// With type scanLoginKey, a code that is not a login code is refused with a toast and the
		// scanner closes.
		ScanActivity b = start("scanLoginKey");
		frame("SO20240601000001");
		Idle.until(() -> "不识别该二维码".equals(ShadowToast.getTextOfLatestToast()), T);
		assertTrue(b.isFinishing());
	}

	@Test
	public void bindAndUtilityCallersGetTheCodeBack() throws Exception {
		// Both caller types get the raw text back as the barcode extra with RESULT_OK.
		for (String type : new String[] { "CommonPayMethodActivity_ScanBind", "PublicUtility" }) {
			ScanActivity a = start(type);
			frame("https://pay.example/qr/7788");
			Idle.until(a::isFinishing, T);
			assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
			assertEquals("https://pay.example/qr/7788", shadowOf(a).getResultIntent().getStringExtra("barcode"));
		}
		ScanActivity u = start("PublicUtility");
		// The back key on a PublicUtility scan returns "-1" as the barcode, while the bind
		// caller's back button only cancels.
		u.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals("-1", shadowOf(u).getResultIntent().getStringExtra("barcode"));
		ScanActivity b = start("CommonPayMethodActivity_ScanBind");
		b.findViewById(R.id.btn_scan_back).performClick();
		assertTrue(b.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(b).getResultCode());
	}

	@Test
	public void albumPictureIsDecodedForScanBind() throws Exception {
		// The album button is hidden for the main-menu caller.
		assertEquals(View.GONE, start("MainMenuActivity").findViewById(R.id.btn_scan_ablum).getVisibility());
		ScanActivity a = start("CommonPayMethodActivity_ScanBind");
		a.findViewById(R.id.btn_scan_ablum).performClick();
		org.robolectric.shadows.ShadowActivity.IntentForResult r = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, r.intent.getAction());
		assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, r.intent.getData());
		assertEquals(15, r.requestCode);

		// The picked image arrives as a file Uri; a 400-pixel code decodes to its text and the
		// screen closes.
		shadowOf(a).receiveResult(r.intent, Activity.RESULT_OK, new Intent().setData(picture(qr("BIND-QR-0001", 400))));
		Idle.until(a::isFinishing, T);
		assertEquals("BIND-QR-0001", shadowOf(a).getResultIntent().getStringExtra("barcode"));

		ScanActivity b = start("CommonPayMethodActivity_ScanBind");
		// An all-white matrix holds no code, so decoding fails with a toast and the screen stays
		// open; the album request recorded on a is reused here.
		shadowOf(b).receiveResult(r.intent, Activity.RESULT_OK, new Intent().setData(picture(new BitMatrix(400))));
		Idle.until(() -> "扫描失败！".equals(ShadowToast.getTextOfLatestToast()), T);
		assertFalse(b.isFinishing());
	}

	static Uri picture(BitMatrix m) throws Exception {
		int w = m.getWidth(), h = m.getHeight();
		int[] px = new int[w * h];
		// Pixel index i maps to x = i % w and y = i / w, with set modules black and the rest
		// white; saving as PNG keeps edges exact for the decoder.
		for (int i = 0; i < px.length; i++) px[i] = m.get(i % w, i / w) ? 0xFF000000 : 0xFFFFFFFF;
		File f = File.createTempFile("pick", ".png", RuntimeEnvironment.getApplication().getCacheDir());
		try (FileOutputStream out = new FileOutputStream(f)) {
			Bitmap.createBitmap(px, w, h, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return Uri.fromFile(f);
	}

	@Test
	public void lightButtonTogglesTorchAndPicture() {
		ScanActivity a = start("MainMenuActivity");
		View light = a.findViewById(R.id.btn_scan_light);
		light.performClick();
		// Each tap flips the flash mode and swaps the button background.
		assertEquals(Camera.Parameters.FLASH_MODE_TORCH, camera().getParameters().getFlashMode());
		assertEquals(R.drawable.btn_scan_lighton, shadowOf(light.getBackground()).getCreatedFromResId());
		light.performClick();
		assertEquals(Camera.Parameters.FLASH_MODE_OFF, camera().getParameters().getFlashMode());
		assertEquals(R.drawable.btn_scan_lightoff, shadowOf(light.getBackground()).getCreatedFromResId());
	}
}
