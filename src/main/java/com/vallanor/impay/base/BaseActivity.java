package com.vallanor.impay.base;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import com.vallanor.impay.customdialog.Custom9LoadDialogBuilder;
import com.vallanor.impay.data.NoticeInfo;
import com.vallanor.impay.data.PayInfo;
import com.vallanor.impay.https.HttpsUtils;
import com.vallanor.impay.protocol.IntroduceResponse;
import com.vallanor.impay.ui.jfpal_normal.R;
import com.vallanor.impay.utils.StringUtils;
import com.vallanor.impay.volleynetwork.NetWorkUtil;
import com.vallanor.impay.xml.IpayXMLData;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.simple.parser.ParseException;

public abstract class BaseActivity extends FragmentActivity {
	private static final int MENU_INTRO = 0x1101;
	public SharedPreferences mSettings;
	public PayInfo payInfo;
	protected IpayXMLData mEXMLData;
	protected boolean isShow = false;
	protected boolean isRunning = false;
	private boolean isCheckStatus = true;
	private ProgressDialog progressDialog;
	private Custom9LoadDialogBuilder loadDialog;
	private NoticeInfo introInfo;

	protected View.OnClickListener listener_v = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			onHandleClick(v);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mSettings = getSharedPreferences("SETTINGINFOS", MODE_PRIVATE);
		payInfo = new PayInfo();
		payInfo.setPhoneNum(mSettings.getString("BINDPHONENUM", ""));
		payInfo.setIMEI(mSettings.getString("imei", ""));
		payInfo.setIPAddress(mSettings.getString("ip_address", ""));
	}

	@Override
	protected void onResume() {
		super.onResume();
		isShow = true;
	}

	@Override
	protected void onPause() {
		isShow = false;
		super.onPause();
	}

	protected abstract void handleResult(IpayXMLData xmlData);

	public void onError(IpayXMLData xmlData, String errorCode, String errorMsg) {
		if (StringUtils.isBlank(errorMsg)) {
			toast(R.string.msg_error_net_no_response);
		} else {
			toast(errorMsg);
		}
	}

	protected void onHandleClick(View v) {
	}

	protected void initTitle(int titleRes) {
		setTitle(titleRes);
	}

	protected void initTitle(String title) {
		setTitle(title);
	}

	public void initNetwork() {
		if (isCheckStatus) {
			new NetWorkUtil(this).checkNetwork();
		}
	}

	public void setIsCheckStatus(boolean isCheckStatus) {
		this.isCheckStatus = isCheckStatus;
	}

	public void AddHashMap(String key, String value) {
		if (payInfo.getParam() == null) {
			payInfo.setParam(new ArrayList<HashMap<String, Object>>());
		}
		AddHashMap(payInfo.getParam(), key, value);
	}

	protected void AddHashMap(ArrayList<HashMap<String, Object>> params, String key, String value) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put(key, value);
		params.add(map);
	}

	public void startAction(String waitMsg, boolean cancelable) {
		startAction(waitMsg, cancelable, true);
	}

	/**
	 * 在子线程中发送payInfo.getDoAction()请求（参数为AddHashMap加入的），返回后在主线程处理
	 */
	protected void startAction(String waitMsg, boolean cancelable, boolean showDialog) {
		if (showDialog) {
			showLoadDialog(waitMsg, cancelable);
		}
		isRunning = true;
		final PayInfo info = payInfo;
		new Thread(new Runnable() {
			@Override
			public void run() {
				IpayXMLData data = null;
				String error = null;
				try {
					data = HttpsUtils.getInstance().HttpsPost(BaseActivity.this, true, info.getDoAction(), info);
				} catch (Exception e) {
					e.printStackTrace();
					error = HttpsUtils.getInstance().getExceptionMsg();
				}
				if (info.getParam() != null) {
					info.getParam().clear();
				}
				final IpayXMLData result = data;
				final String errorMsg = error;
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						isRunning = false;
						cancleLoadDialog();
						if (result == null) {
							toast(errorMsg);
							return;
						}
						mEXMLData = result;
						if ("0000".equals(result.getResultValue())) {
							handleResult(mEXMLData);
						} else {
							onError(mEXMLData, result.getResultValue(), result.getResultMessage());
						}
					}
				});
			}
		}).start();
	}

	protected void clear() {
		if (payInfo != null && payInfo.getParam() != null) {
			payInfo.getParam().clear();
		}
		cancleDialog();
		cancleLoadDialog();
	}

	protected void sendSDKResult(String result) {
		Intent intent = new Intent("PAY_RESULT");
		intent.putExtra("data", result);
		intent.putExtra("code", 0);
		sendBroadcast(intent);
	}

	// 有对应的使用说明时，标题栏菜单显示“使用说明”
	protected void showUserInstructionBtn(String introCode) {
		String intro = mSettings.getString("intro", "");
		if (StringUtils.isBlank(intro)) {
			return;
		}
		try {
			IntroduceResponse response = new IntroduceResponse();
			response.parseResponse(intro);
			for (NoticeInfo info : response.getList()) {
				if (introCode.equals(info.getCode())) {
					introInfo = info;
					invalidateOptionsMenu();
					break;
				}
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		if (introInfo != null) {
			menu.add(0, MENU_INTRO, 0, R.string.text_user_instruction)
					.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
		}
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == MENU_INTRO && introInfo != null) {
			new AlertDialog.Builder(this).setTitle(introInfo.getTitle())
					.setMessage(introInfo.getContent())
					.setPositiveButton(R.string.button_ok, null).show();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	protected void toast(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}

	protected void toast(int msgRes) {
		Toast.makeText(this, msgRes, Toast.LENGTH_SHORT).show();
	}

	public void showProgressDialog(String msg, boolean cancelable) {
		cancleDialog();
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage(msg);
		progressDialog.setCancelable(cancelable);
		progressDialog.show();
	}

	public void cancleDialog() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	protected void showLoadDialog(int msgRes, boolean cancelable) {
		showLoadDialog(getResources().getString(msgRes), cancelable);
	}

	private void showLoadDialog(String msg, boolean cancelable) {
		loadDialog = Custom9LoadDialogBuilder.show(this, loadDialog, msg, cancelable);
	}

	protected void cancleLoadDialog() {
		if (loadDialog != null) {
			loadDialog.dismiss();
		}
	}
}
