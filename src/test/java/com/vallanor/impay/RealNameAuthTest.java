/*
 * Drives the real-name verification screens under Robolectric. The auth flag picks the upload
 * screen, both card sides are scanned, the read fields are reviewed, and a liveness photo is taken
 * before finishing. Static helpers build small solid-colour JPEGs whose widths show which picture
 * reached a view or the server. They also replay recogniser results into the upload screen with
 * result code 1. The liveness tests share the field h, which liveness() must set before
 * photoAndClickFinish or photoAndFinish run. Uploads are checked on the inherited server, and
 * settings values such as authFlag and authUrgent are read afterwards.
 */
package com.vallanor.impay;

import static org.junit.Assert.*;
import static org.robolectric.Robolectric.buildActivity;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowToast.getTextOfLatestToast;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.sensetime.idcard.IDCard;
import com.sensetime.idcard.IDCardActivity;
import com.sensetime.idcard.IDCardRecognizer;
import com.sensetime.liveness.util.Utils;
import com.sensetime.stlivenesslibrary.ui.LivenessActivity;
import com.vallanor.impay.activity.*;
import com.vallanor.impay.data.PayInfo;
import com.vallanor.impay.ui.jfpal_normal.R;
import com.vallanor.impay.utils.AuthFlagUtil;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class RealNameAuthTest extends ServerTest {
	/**
	 * Each picture gets its own width (front 64, back 60, and the liveness photo 48 later), so a
	 * bitmap's width is enough to tell which picture landed in a view or on the server.
	 */
	static final byte[] FRONT = jpeg(64, 40, 0xffcc0000), BACK = jpeg(60, 38, 0xff0000cc);
	/**
	 * The front card carries only the personal fields and the back card only authority and
	 * validity; the flow must merge both to produce all eight extras checked later.
	 */
	static final IDCard FRONT_CARD = new IDCard(IDCard.Side.FRONT, "王小明", "男", "汉", "19900101", "北京市朝阳区", "110105199001011234", null, null);
	static final IDCard BACK_CARD = new IDCard(IDCard.Side.BACK, null, null, null, null, null, null, "北京市公安局朝阳分局", "2015.01.01-2035.01.01");

	/**
	 * Fills a w by h ARGB bitmap with one colour and encodes it as JPEG at quality 90; only the
	 * dimensions are relied on, since JPEG encoding may shift colours.
	 */
	static byte[] jpeg(int w, int h, int color) {
		Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		b.eraseColor(color);
		ByteArrayOutputStream o = new ByteArrayOutputStream();
		b.compress(Bitmap.CompressFormat.JPEG, 90, o);
		return o.toByteArray();
	}

	/**
	 * Returns the next startActivityForResult recorded by the shadow, or null if the click started
	 * none; each call consumes one entry, so a later call sees only newer launches.
	 */
	static IntentForResult click(Activity a, int id) {
		a.findViewById(id).performClick();
		return shadowOf(a).getNextStartedActivityForResult();
	}

	/** What the recogniser hands back: result 1 with the card and the rectified JPEG. */
	static void recognised(Activity a, IntentForResult scan, IDCard card, byte[] pic) {
		// The result is matched to the recorded launch through scan.intent, so it arrives with
		// that launch's request code; passing a null card or picture drives the error branches.
		shadowOf(a).receiveResult(scan.intent, 1, new Intent().putExtra("com.sensetime.card.scanResult", card)
				.putExtra("com.sensetime.card.rectifiedImage", pic));
	}

	/**
	 * Returns null when the ImageView has no drawable; any drawable that is set is assumed to be a
	 * BitmapDrawable, and another type fails the cast.
	 */
	static Bitmap shown(Activity a, int id) {
		BitmapDrawable d = (BitmapDrawable) ((ImageView) a.findViewById(id)).getDrawable();
		return d == null ? null : d.getBitmap();
	}

	/**
	 * Only the target class name is compared; action and extras are left to the caller.
	 */
	static void opens(Class<?> c, Intent i) {
		assertEquals(c.getName(), i.getComponent().getClassName());
	}

	/**
	 * A fresh upload screen with both sides recognised successfully, the state from which btn_ok
	 * moves on.
	 */
	static UploadIDActivity scanned() {
		UploadIDActivity a = buildActivity(UploadIDActivity.class).setup().get();
		recognised(a, click(a, R.id.iv_id_font), FRONT_CARD, FRONT);
		recognised(a, click(a, R.id.iv_id_back), BACK_CARD, BACK);
		return a;
	}

	@Test
	public void certificationStepOpensUploadIdWhichScansBothSides() {
		Activity home = buildActivity(Activity.class).setup().get();
		Intent open = null;
		// Flag values "0" and "1" must both open the upload screen; the intent from the last pass
		// is then used to build it, so it starts as the flag step would start it.
		for (String flag : new String[] {"0", "1"}) {
			settings.edit().putString("authFlag", flag).commit();
			AuthFlagUtil.certificationStep(home);
			open = shadowOf(home).getNextStartedActivity();
			opens(UploadIDActivity.class, open);
		}
		UploadIDActivity a = buildActivity(UploadIDActivity.class, open).setup().get();
		// Both launches are recorded before any result arrives; they share request code 1 and
		// differ only in the recognise-mode extra.
		IntentForResult front = click(a, R.id.iv_id_font), back = click(a, R.id.iv_id_back);
		assertEquals(IDCardRecognizer.Mode.FRONT, front.intent.getSerializableExtra("com.sensetime.idcard.recognizeMode"));
		assertTrue(front.intent.getBooleanExtra("com.sensetime.idcard.face", false));
		assertEquals(IDCardRecognizer.Mode.BACK, back.intent.getSerializableExtra("com.sensetime.idcard.recognizeMode"));
		// Only the front scan asks for the face extra.
		assertFalse(back.intent.hasExtra("com.sensetime.idcard.face"));
		for (IntentForResult s : new IntentForResult[] {front, back}) {
			opens(IDCardActivity.class, s.intent);
			assertEquals(1, s.requestCode);
			assertEquals(1, s.intent.getIntExtra("com.sensetime.card.orientation", 0));
			assertTrue(s.intent.getBooleanExtra("com.sensetime.card.image", false));
			assertTrue(s.intent.getBooleanExtra("com.sensetime.card.rectifiedImage", false));
			assertEquals("请将身份证与扫描边缘对齐，并保持设备稳定", s.intent.getStringExtra("com.sensetime.card.scanTips"));
			assertEquals(R.drawable.scan_back, s.intent.getIntExtra("com.sensetime.card.backDrawable", 0));
			assertEquals(0, s.intent.getIntExtra("com.sensetime.card.scanRectOffset", -1));
		}
		recognised(a, front, FRONT_CARD, FRONT);
		recognised(a, back, BACK_CARD, BACK);
		// Widths 64 and 60 prove each side's picture went to its own view, not the other's.
		assertEquals(64, shown(a, R.id.iv_id_font).getWidth());
		assertEquals(60, shown(a, R.id.iv_id_back).getWidth());
		IntentForResult next = click(a, R.id.btn_ok);
		opens(FullUserInfoActivity.class, next.intent);
		// keys and values are parallel arrays: the first six values come from FRONT_CARD and the
		// last two from BACK_CARD.
		String[] keys = {"name", "sex", "nation", "date", "address", "id", "authority", "validity"};
		String[] values = {"王小明", "男", "汉", "19900101", "北京市朝阳区", "110105199001011234", "北京市公安局朝阳分局", "2015.01.01-2035.01.01"};
		for (int i = 0; i < keys.length; i++) assertEquals(values[i], next.intent.getStringExtra(keys[i]));
		// The raw bytes must match, so the screen has to forward the recogniser's JPEG as
		// received, not a re-encoding of the displayed bitmap.
		assertArrayEquals(FRONT, next.intent.getByteArrayExtra("BytesIDFont"));
		assertArrayEquals(BACK, next.intent.getByteArrayExtra("BytesIDBack"));
	}

	@Test
	public void uploadIdToastsFailedScansAndTheMissingSide() {
		UploadIDActivity a = buildActivity(UploadIDActivity.class).setup().get();
		// Every result below is fed through this one front-side launch.
		IntentForResult scan = click(a, R.id.iv_id_font);
		// With nothing recognised yet, OK gives the generic both-sides toast.
		a.findViewById(R.id.btn_ok).performClick();
		assertEquals("请上传身份证正反面！", getTextOfLatestToast());
		// Result codes 2 and 3 each map to their own toast and need no data intent.
		shadowOf(a).receiveResult(scan.intent, 2, null);
		assertEquals("摄像头不可用，或用户拒绝授权使用", getTextOfLatestToast());
		shadowOf(a).receiveResult(scan.intent, 3, null);
		assertEquals("Recognizer无法初始化", getTextOfLatestToast());
		// A picture without a card is rejected and leaves the front view empty.
		recognised(a, scan, null, FRONT);
		assertEquals("身份证识别结果出现异常", getTextOfLatestToast());
		assertNull(shown(a, R.id.iv_id_font));
		// A card without a picture still leaves both sides counted as missing, so the generic
		// toast repeats.
		recognised(a, scan, FRONT_CARD, null);
		a.findViewById(R.id.btn_ok).performClick();
		assertEquals("请上传身份证正反面！", getTextOfLatestToast());
		// With only the front present the toast asks for the back; screen b then checks the mirror
		// case with only the back scanned.
		recognised(a, scan, FRONT_CARD, FRONT);
		a.findViewById(R.id.btn_ok).performClick();
		assertEquals("请上传身份证反面！", getTextOfLatestToast());
		UploadIDActivity b = buildActivity(UploadIDActivity.class).setup().get();
		recognised(b, click(b, R.id.iv_id_back), BACK_CARD, BACK);
		b.findViewById(R.id.btn_ok).performClick();
		assertEquals("请上传身份证正面！", getTextOfLatestToast());
	}

	@Test
	public void fullUserInfoShowsFieldsAndPasses129Back() {
		UploadIDActivity a = scanned();
		// full is kept so result 129 can later be delivered to the upload screen on this same
		// request.
		Intent full = click(a, R.id.btn_ok).intent;
		FullUserInfoActivity f = buildActivity(FullUserInfoActivity.class, full).setup().get();
		LinearLayout info = f.findViewById(R.id.ll_user_info);
		// The info layout holds one TextView per field in key order, so child 0 is the name line
		// and child 7 the validity line.
		assertEquals("姓名：王小明", ((TextView) info.getChildAt(0)).getText().toString());
		assertEquals("有效期限：2015.01.01-2035.01.01", ((TextView) info.getChildAt(7)).getText().toString());
		Intent hand = click(f, R.id.btn_next).intent;
		opens(UploadHandheldIDActivity.class, hand);
		assertArrayEquals(FRONT, hand.getByteArrayExtra("BytesIDFont"));
		assertArrayEquals(BACK, hand.getByteArrayExtra("BytesIDBack"));
		// Result 129 travels back along the chain: each screen that receives it finishes with 129
		// as its own result, so the first screen's caller sees it too.
		shadowOf(f).receiveResult(hand, 129, null);
		assertTrue(f.isFinishing());
		assertEquals(129, shadowOf(f).getResultCode());
		shadowOf(a).receiveResult(full, 129, null);
		assertTrue(a.isFinishing());
		assertEquals(129, shadowOf(a).getResultCode());
	}

	/**
	 * Set by liveness() and read by the photo helpers, so each liveness test calls liveness()
	 * first.
	 */
	UploadHandheldIDActivity h;

	/** The hand-held screen as FullUserInfoActivity opens it, and its liveness request (pop-up, 我知道了). */
	IntentForResult liveness() {
		// Started with just the two card JPEGs, the extras the review screen forwards.
		h = buildActivity(UploadHandheldIDActivity.class, new Intent()
				.putExtra("BytesIDFont", FRONT).putExtra("BytesIDBack", BACK)).setup().get();
		h.findViewById(R.id.img_profile).performClick();
		// The pop-up is taken as the application's latest one; only tapping btn_i_know dismisses
		// it and starts the liveness request.
		PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(pop.isShowing());
		pop.getContentView().findViewById(R.id.btn_i_know).performClick();
		assertFalse(pop.isShowing());
		return shadowOf(h).getNextStartedActivityForResult();
	}

	/** A liveness RESULT_OK with a picture in the result folder, then 完成. */
	void photoAndClickFinish(IntentForResult live, boolean urgent) throws IOException {
		// The picture must already sit in the activity's storageFolder as live_0.jpg when
		// RESULT_OK arrives, because the screen reads it from there; width 48 identifies it later.
		try (FileOutputStream o = new FileOutputStream(UploadHandheldIDActivity.storageFolder + "live_0.jpg")) {
			o.write(jpeg(48, 48, 0xff00cc00));
		}
		shadowOf(h).receiveResult(live.intent, Activity.RESULT_OK, new Intent());
		assertEquals(48, shown(h, R.id.img_profile).getWidth());
		((CheckBox) h.findViewById(R.id.cb_btn_auth_urgent)).setChecked(urgent);
		h.findViewById(R.id.btn_auth_finish).performClick();
	}

	/** photoAndClickFinish; returns what opens after the uploads. */
	IntentForResult photoAndFinish(IntentForResult live, boolean urgent) throws IOException {
		photoAndClickFinish(live, urgent);
		// Uploads finish asynchronously, so the helper waits up to 10000 ms for the next launch
		// before taking it.
		Idle.until(() -> shadowOf(h).peekNextStartedActivityForResult() != null, 10000);
		return shadowOf(h).getNextStartedActivityForResult();
	}

	@Test
	public void handheldPhotoUploadsThreePicturesAndOpensUrgentFee() throws IOException {
		IntentForResult live = liveness();
		opens(LivenessActivity.class, live.intent);
		assertEquals(3, live.requestCode);
		assertEquals("BLINK MOUTH NOD YAW", live.intent.getStringExtra("com.sensetime.liveness.motionSequence"));
		assertTrue(live.intent.getBooleanExtra("soundNotice", false));
		assertEquals("multiImg", live.intent.getStringExtra(LivenessActivity.OUTPUT_TYPE));
		assertEquals("normal", live.intent.getStringExtra(LivenessActivity.COMPLEXITY));
		assertEquals(Utils.storageFolder, live.intent.getStringExtra(LivenessActivity.EXTRA_RESULT_PATH));
		// A cancelled liveness result leaves no profile picture, and finishing without one only
		// toasts.
		shadowOf(h).receiveResult(live.intent, Activity.RESULT_CANCELED, null);
		assertNull(shown(h, R.id.img_profile));
		h.findViewById(R.id.btn_auth_finish).performClick();
		assertEquals("请先拍摄手持身份证照片", getTextOfLatestToast());

		IntentForResult pay = photoAndFinish(live, true);
		// Server pictures "01", "02" and "03" for the account must be front, back and liveness, in
		// that order, shown by widths 64, 60 and 48.
		int[] widths = {64, 60, 48};
		for (int i = 0; i < 3; i++) {
			byte[] pic = server.picture("13800000001", "0" + (i + 1));
			assertEquals(widths[i], BitmapFactory.decodeByteArray(pic, 0, pic.length).getWidth());
		}
		// A completed upload stores authFlag "2".
		assertEquals("2", settings.getString("authFlag", ""));
		opens(CommonPayMethodActivity.class, pay.intent);
		PayInfo p = (PayInfo) pay.intent.getSerializableExtra("payInfo");
		CommonPayMethodActivity c = buildActivity(CommonPayMethodActivity.class, pay.intent).setup().get();
		// With urgent checked, the pay screen shows 5.00, and its PayInfo carries the merchant,
		// product type and branch type 1.
		assertEquals("￥5.00", ((TextView) c.findViewById(R.id.tv_amount)).getText().toString());
		assertEquals("0004000008", p.getMerchantId());
		assertEquals("实名认证加急扣费", p.getProductType());
		assertEquals(1, p.getBranchType());
		// A successful payment opens the status screen and closes the hand-held screen with 129,
		// with authUrgent stored as true.
		shadowOf(h).receiveResult(pay.intent, Activity.RESULT_OK, null);
		opens(RealNameAuthStatusActivity.class, shadowOf(h).getNextStartedActivity());
		assertTrue(h.isFinishing());
		assertEquals(129, shadowOf(h).getResultCode());
		assertTrue(settings.getBoolean("authUrgent", false));
	}

	@Test
	public void handheldWithoutUrgentOpensMerchantQualified() throws Exception {
		IntentForResult live = liveness();
		photoAndClickFinish(live, false);
		while (server.picture("13800000001", "01") == null) Thread.sleep(10);
		String url = settings.getString("server_url", "");
		settings.edit().putString("server_url", "http://127.0.0.1:1/").commit();
		Idle.until(() -> ShadowToast.shownToastCount() > 0, 8000);
		// Restoring the URL and finishing again must complete the uploads, shown by pictures 02
		// and 03 arriving and the next screen opening.
		settings.edit().putString("server_url", url).commit();
		IntentForResult next = photoAndFinish(live, false);
		assertNotNull(server.picture("13800000001", "02"));
		opens(MerchantQualifiedActivity.class, next.intent);
		assertEquals("upload", next.intent.getStringExtra("upload"));
		assertEquals(129, next.requestCode);
		assertNotNull(server.picture("13800000001", "03"));
		assertEquals("2", settings.getString("authFlag", ""));
		// Reading with default true proves authUrgent was stored as false, not merely absent.
		assertFalse(settings.getBoolean("authUrgent", true));
	}
}
