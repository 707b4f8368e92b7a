/*
 * Runs a barcode scanner screen: it opens the camera once the preview surface exists, receives
 * decoded codes in handleDecode and routes each one by the caller-supplied type extra. Depending
 * on that type, a code is returned to the caller as the barcode extra, forwarded to
 * AuthorizeActivity for scan login, or sent as the order id of an OpenOrderInfo request.
 * handleResult turns the reply to that request into a PayInfo for CommonPayMethodActivity.
 * hasSurface and handler are shared by the lifecycle methods and the surface callbacks: onResume
 * or surfaceCreated starts the camera, and onPause stops it. A code can also be read from an album
 * picture on a background AsyncTask.
 */
package com.vallanor.impay.scan;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.vallanor.impay.activity.AuthorizeActivity;
import com.vallanor.impay.activity.CommonPayMethodActivity;
import com.vallanor.impay.base.BaseActivity;
import com.vallanor.impay.base.MVariable;
import com.vallanor.impay.data.PayInfo;
import com.vallanor.impay.scheme.data.SchemePayParams;
import com.vallanor.impay.ui.jfpal_normal.R;
import com.vallanor.impay.utils.LogUtil;
import com.vallanor.impay.utils.ScanLoginUtil;
import com.vallanor.impay.xml.IpayXMLData;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

import java.io.IOException;
import java.util.Vector;

public class ScanActivity extends BaseActivity implements SurfaceHolder.Callback {

	private static String TAG = "ScanActivity";

	/**
	 * Null until initCamera opens the camera, and cleared again in onPause, so getHandler returns
	 * null while the camera is closed or failed to open.
	 */
	private CaptureActivityHandler handler;
	private ViewfinderView viewfinderView;
	/**
	 * True between surfaceCreated and surfaceDestroyed; onResume uses it to choose between opening
	 * the camera now and waiting for the callback.
	 */
	private boolean hasSurface;
	/**
	 * Neither this nor characterSet is ever given a value other than null in this class, so
	 * CaptureActivityHandler always receives null for both.
	 */
	private Vector<BarcodeFormat> decodeFormats;
	private String characterSet;
	/**
	 * Tracks only which image the light button shows; CameraManager keeps the flash state itself.
	 */
	private boolean lightOn = false;

	private Button btn_scan_back;
	private Button btn_scan_light;
	private Button btn_scan_c;
	private Button btn_scan_ablum;
	/**
	 * BACK_TO_ACTIVITY handles leaving without a scan and GO_TO_ACTIVITY handles a decoded code;
	 * both select a branch in intentToActivity.
	 */
	private static final int BACK_TO_ACTIVITY = 1;
	private static final int GO_TO_ACTIVITY = 2;
	/**
	 * Compared by equals, endsWith or contains below, so any type ending in "PublicUtility" takes
	 * the PublicUtility branches.
	 */
	private String activityType = "";
	private MyClickListener click;

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		setContentView(R.layout.capture);
		initNetwork();
		// The type extra is required: without extras this line throws NullPointerException and the
		// screen cannot start.
		activityType = getIntent().getExtras().get("type").toString();

		// 保持Activity处于唤醒状态
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		CameraManager.init(getApplication());

		initView();

		hasSurface = false;
	}

	private void initView() {
		DisplayMetrics mDisplayMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(mDisplayMetrics);
		// Publishes the screen height through the shared static in MVariable, where other classes
		// can read it.
		MVariable.SCREEN_HEIGHT = mDisplayMetrics.heightPixels;

		viewfinderView = (ViewfinderView) findViewById(R.id.viewfinder_view);

		btn_scan_back = (Button) findViewById(R.id.btn_scan_back);
		RelativeLayout.LayoutParams lp1 = (RelativeLayout.LayoutParams) btn_scan_back.getLayoutParams();
		// The back and light buttons become squares one sixth of the screen width; a
		// 1080-pixel-wide screen gives 180 by 180 pixels.
		lp1.width = mDisplayMetrics.widthPixels / 6;
		lp1.height = mDisplayMetrics.widthPixels / 6;
		btn_scan_back.setLayoutParams(lp1);

		btn_scan_light = (Button) findViewById(R.id.btn_scan_light);
		RelativeLayout.LayoutParams lp2 = (RelativeLayout.LayoutParams) btn_scan_light.getLayoutParams();
		lp2.width = mDisplayMetrics.widthPixels / 6;
		lp2.height = mDisplayMetrics.widthPixels / 6;
		btn_scan_light.setLayoutParams(lp2);

		btn_scan_ablum = (Button) findViewById(R.id.btn_scan_ablum);
		if (TextUtils.equals("CommonPayMethodActivity_ScanBind", activityType)) { // 如果是绑定银行卡，且类型是扫描获取卡信息，则可以从相册选取二维码获得二维码信息
			btn_scan_ablum.setVisibility(View.VISIBLE);
		} else {
			btn_scan_ablum.setVisibility(View.GONE);
		}

		click = new MyClickListener();
		btn_scan_back.setOnClickListener(click);
		btn_scan_light.setOnClickListener(click);
		btn_scan_ablum.setOnClickListener(click);
	}
	
	
	/**
	 * Picks how to leave, or what to start, from the mode and activityType together. In
	 * GO_TO_ACTIVITY mode a type matching no branch does nothing, and the scanner stays open.
	 */
	private void intentToActivity(int type, Result resultValue) {

		// 从哪个界面跳进来的就返回到哪个界面。
		switch (type) {
		case BACK_TO_ACTIVITY:
			if (activityType.endsWith("PublicUtility")) {
				Intent intent = getIntent();
				// "-1" tells a PublicUtility caller that no code was scanned.
				intent.putExtra("barcode", "-1");
				setResult(RESULT_OK, intent);
				finish();
			} else if (activityType.endsWith("MainMenuActivity")) {
				LogUtil.printInfo("MainMenuActivity");
				// Both callers in this class pass null in BACK mode, so in practice the else
				// branch runs and RESULT_OK is returned without a barcode.
				if (resultValue != null && ScanLoginUtil.isScanLogin(resultValue.getText())) { // 如果是扫描登录的二维码就反扫描登录页
					finish();
				} else {
					Intent intent = getIntent();
					setResult(RESULT_OK, intent);
					finish();
				}
			} else {
				// Finishing without setResult gives the caller the default RESULT_CANCELED.
				finish();
			}
			break;
		case GO_TO_ACTIVITY:
			if (activityType.endsWith("PublicUtility")) {
				Intent intent = getIntent();
				intent.putExtra("barcode", resultValue.getText());
				setResult(RESULT_OK, intent);
				finish();
			} else if (activityType.endsWith("MainMenuActivity")) { // 扫描付款。点击主页的二维码。
				// Empty or missing text is ignored here, leaving the scanner open.
				if (resultValue != null && !TextUtils.isEmpty(resultValue.getText())) {
					if (ScanLoginUtil.isScanLogin(resultValue.getText())) { // 扫描登录
						Intent intent = new Intent(this, AuthorizeActivity.class).putExtra("scan_info", resultValue.getText());
						// AuthorizeActivity is started for a result so this screen can close once
						// login completes (see onActivityResult).
						startActivityForResult(intent, 100);
					} else {
						getOrderInfo(resultValue.getText());// 请求订单
					}
				}

			} else if (activityType.contains("CommonPayMethodActivity_ScanBind")) {  // 绑定银行卡 跳过来的
				Intent intent = getIntent();
				intent.putExtra("barcode", resultValue.getText());
				setResult(RESULT_OK, intent);
				finish();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 对接收到的二维码进行解析
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 15 is treated as a picked photo; its file path is decoded off the main
		// thread by ScanningImageAsyncTask.
		if (RESULT_OK == resultCode && requestCode == 15) {
			String photoPath = ScanUtil.getPhotoPath(ScanActivity.this, requestCode, resultCode, data);
			new ScanningImageAsyncTask().execute(photoPath);
		}
		// This checks the result code, which the returning screen sets, so any screen that reports
		// 100 closes the scanner.
		if (100 == resultCode) { // 扫描登录成功后返回
			finish();
		}
	}

	/**
	 * 扫描二维码 开线程 去扫描二维码
	 */
	public class ScanningImageAsyncTask extends AsyncTask<String, String, String> {
		@Override
		protected String doInBackground(String... params) {
			// An empty string means no code was found, and onPostExecute shows a failure toast for
			// it.
			Result result = ScanUtil.scanningImage(params[0]);
			if (result != null) {
				// 得到解析后的二维码图片后的数据
				return result.getText();
			}
			return "";
		}

		@Override
		protected void onPreExecute() {
			showLoadDialog(R.string.coupon_loading, false);
		}

		@Override
		protected void onPostExecute(String result) {
			cancleLoadDialog();
			if (TextUtils.isEmpty(result)) {
				Toast.makeText(ScanActivity.this, "扫描失败！", Toast.LENGTH_LONG).show();
			} else {
				Intent intent = getIntent();
				intent.putExtra("barcode", result);
				setResult(RESULT_OK, intent);
				finish();
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		Log.d("ee", ".............onResume..........");
		SurfaceView surfaceView = (SurfaceView) findViewById(R.id.preview_view);
		SurfaceHolder surfaceHolder = surfaceView.getHolder();
		// The surface survives across pause and resume, so the camera can be reopened at once;
		// otherwise surfaceCreated opens it later.
		if (hasSurface) {
			initCamera(surfaceHolder);
		} else {
			surfaceHolder.addCallback(this);
			surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		}

		decodeFormats = null;
		characterSet = null;
	}

	@Override
	protected void onPause() {
		Log.d("ee", ".............onPause..........");
		// The handler is stopped and cleared before the camera driver closes, so the next
		// initCamera builds a new one.
		if (handler != null) {
			handler.quitSynchronously();
			handler = null;
		}
		CameraManager.get().closeDriver();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		System.gc();
		super.onDestroy();
	}

	private void initCamera(SurfaceHolder surfaceHolder) {
		Log.d("ee", ".............initCamera..........");

		try {
			// If the driver fails to open, the method returns with no handler, so no decoding
			// starts and getHandler stays null.
			CameraManager.get().openDriver(surfaceHolder);
		} catch (IOException ioe) {
			return;
		} catch (RuntimeException e) {
			return;
		}
		if (handler == null) {
			Log.d("ee", ".............initCamera...handler.......");
			handler = new CaptureActivityHandler(this, decodeFormats, characterSet);
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		LogUtil.printError(TAG, "横竖屏改变了！surfaceChanged");
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		LogUtil.printError(TAG, "屏幕创建！surfaceCreated");
		// The guard stops a second camera start when the callback fires while the surface is
		// already marked as present.
		if (!hasSurface) {
			hasSurface = true;
			initCamera(holder);
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		hasSurface = false;
	}

	public ViewfinderView getViewfinderView() {
		return viewfinderView;
	}

	public Handler getHandler() {
		return handler;
	}

	public void drawViewfinder() {
		viewfinderView.drawViewfinder();

	}

	public void handleDecode(Result result, Bitmap barcode) {
		LogUtil.printInfo("==========barcode==============", result.getText());
		doScanLogin(result, barcode);
	}

	public void doScanLogin(Result result, Bitmap barcode) {
		// Login-only mode: a code that is not a login code is rejected with a toast, and the
		// screen closes either way.
		if (activityType.equals("scanLoginKey")) {
			Log.e("ee", result.getText() + ">>>>>>>>>>>>>>>");
			if (ScanLoginUtil.isScanLogin(result.getText())) {
				Intent intent = new Intent(this, AuthorizeActivity.class).putExtra("scan_info", result.getText());
				startActivity(intent);
				finish();
			} else {
				Toast.makeText(ScanActivity.this, "不识别该二维码", Toast.LENGTH_SHORT).show();
				finish();
			}

		} else {
			intentToActivity(GO_TO_ACTIVITY , result);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is consumed (true is returned) and goes through the same path as the back
		// button.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			intentToActivity(BACK_TO_ACTIVITY,null);
		} else {
			return super.onKeyDown(keyCode, event);
		}
		return true;
	}

	class MyClickListener implements View.OnClickListener {
		public void onClick(View v) {
			int viewID = v.getId();// 获取当前对象ID
			switch (viewID) {
			case R.id.btn_scan_back:
				if (activityType.equals("scanLoginKey")) {
					finish();
				} else {
					intentToActivity(BACK_TO_ACTIVITY , null);
				}
				break;
			case R.id.btn_scan_light:
				// 切换闪光灯开关状态及按钮背景
				if (lightOn) {
					btn_scan_light.setBackgroundResource(R.drawable.btn_scan_lightoff);
					lightOn = false;
				} else {
					btn_scan_light.setBackgroundResource(R.drawable.btn_scan_lighton);
					lightOn = true;
				}
				CameraManager.get().flashHandler();
				break;
			case R.id.btn_scan_ablum:
				ScanUtil.pickPictureFromAblum(ScanActivity.this);
				break;
			}
		}
	}

	@Override
	protected void handleResult(IpayXMLData xmlData) {
		LogUtil.printInfo("OpenOrderInfo-->接口返回成功");
		// Runs only for the reply to getOrderInfo's request. payInfo here is the inherited field;
		// the local declared below hides it for the rest of the block.
		if (payInfo.getDoAction().equals("OpenOrderInfo")) {
			LogUtil.printInfo("OpenOrderInfo-->接口返回成功");
			SchemePayParams orderInfo = getSchemeData(xmlData);
			PayInfo payInfo = new PayInfo();
			payInfo.setsParams(orderInfo);
			payInfo.setProductType(orderInfo.getProductName());
			payInfo.setTransactAmount(orderInfo.getAmount());
			// Prefers the sub-partner id for the description; for example, subPartnerId "" with
			// partnerId "P1" gives "P1".
			if (orderInfo.getSubPartnerId() == null || orderInfo.getSubPartnerId().equals("")) {
				payInfo.setOrderDesc(orderInfo.getPartnerId());
			} else {
				payInfo.setOrderDesc(orderInfo.getSubPartnerId());
			}
			payInfo.setBranchType(3);
			payInfo.setMerchantId("0009000009");
			payInfo.setProductId(orderInfo.getProductId());
			// Uses the saved bound phone number, or "" when none is stored.
			payInfo.setPhoneNum(mSettings.getString("BINDPHONENUM", ""));
			Intent payIntent = new Intent(this, CommonPayMethodActivity.class);
			payIntent.putExtra("payInfo", payInfo);
			startActivity(payIntent);
			finish();
		}
	}

	/**
	 * 功 能：初始化SchemeData
	 */
	private SchemePayParams getSchemeData(IpayXMLData xmlData) {
		// Copies each order field from the XML reply one to one, with the pay branch fixed at 3.
		SchemePayParams schemeData = new SchemePayParams();
		schemeData.setPayBranch(3);

		schemeData.setPartnerId(xmlData.getPartnerId());
		schemeData.setPartnerName(xmlData.getMerchantName());
		schemeData.setOrderId(xmlData.getOrderId());
		schemeData.setProductName(xmlData.getProductName());
		schemeData.setPayMethods(xmlData.getPayMethods());
		schemeData.setAmount(xmlData.getAmount());
		schemeData.setPhone(xmlData.getPhone());
		schemeData.setSence(xmlData.getScence());
		schemeData.setNotifyUrl(xmlData.getNotifyUrl());
		schemeData.setNotifyServer(xmlData.getNotifyServer());
		schemeData.setSign(xmlData.getSdksign());
		schemeData.setSubPartnerId(xmlData.getSubPartnerId());
		schemeData.setParams(xmlData.getParams());
		schemeData.setProductId(xmlData.getProductid());
		return schemeData;
	}

	private void getOrderInfo(String orderID) {
		// The action name is set and both parameters are added before startAction, so handleResult
		// can tell this reply apart by its action. The scanned text itself is sent as the order
		// id.
		payInfo.setDoAction("OpenOrderInfo");
		AddHashMap("mobileNo", mSettings.getString("BINDPHONENUM", ""));
		AddHashMap("orderId", orderID);
		startAction(getResources().getString(R.string.msg_wait_to_request_order ), false);
	}

}
