/*
 * Checks connectivity before a request and shows a dialog when the check fails. checkNetwork first
 * calls isNetWorkStatus, which pops its own dialog offering wireless settings or quitting when no
 * active network is available. On an available non-Wi-Fi link it then runs isCMWAP and shows a
 * warning dialog on a match. Both dialogs are kept in fields so that a CLOSEDIALOG message to
 * mNetWorkHandler can dismiss whichever is showing. The context must be an Activity, because the
 * dialog buttons cast it to start settings or to finish.
 */
package com.vallanor.impay.volleynetwork;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;

import com.vallanor.impay.ui.jfpal_normal.R;

/**
 * @desction 检测网络状态工具
 */
public class NetWorkUtil {
	public static final int CLOSEDIALOG = 0x8631;
	private Context mContext;
	private Dialog wapDialog = null;
	private Dialog noNetworkDialog = null;

	public NetWorkUtil(Context mContext) {
		super();
		this.mContext = mContext;
		// Both dialogs start as empty instances, so the handler can call isShowing on them before
		// any check has shown a real one.
		wapDialog = new Dialog(mContext);
		noNetworkDialog = new Dialog(mContext);
	}

	// 检查网络，检查不通过时直接弹出对话框
	public boolean checkNetwork() {
		// Returns false when no network is available or when the mobile link matches the wap
		// check; a Wi-Fi connection always passes the second test.
		boolean result = true;
		if (!isNetWorkStatus()) {
			result = false;
		} else {
			if (!isWIFI()) {
				if (isCMWAP()) {
					AlertDialog.Builder builder = new AlertDialog.Builder(
							mContext)
							.setTitle(R.string.hint_info)
							.setMessage(R.string.msg_error_wap_used)
							.setPositiveButton(R.string.button_confirm_btc,
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int whichButton) {
											dialog.cancel();
										}
									});
					// The shown dialog is kept so that mNetWorkHandler can close it later.
					wapDialog = builder.show();
					result = false;
				}
			}
		}
		return result;
	}

	/*
	 * 判断网络链接状态
	 */
	private boolean isNetWorkStatus() {
		boolean netSataus = false;
		ConnectivityManager cwjManager = (ConnectivityManager) mContext
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		cwjManager.getActiveNetworkInfo();

		// getActiveNetworkInfo returns null when there is no active network, so the status stays
		// false and the dialog below is shown.
		if (cwjManager.getActiveNetworkInfo() != null) {
			netSataus = cwjManager.getActiveNetworkInfo().isAvailable();
		}
		if (!netSataus) {
			AlertDialog.Builder builder2 = new AlertDialog.Builder(mContext)
					.setTitle("没有可用的网络").setMessage("是否对网络进行设置？");
			builder2.setPositiveButton("是",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog,
								int whichButton) {
							// Opens the system wireless settings through startActivityForResult
							// with request code 0, so the calling activity gets the result.
							dialog.cancel();
							((Activity) mContext).startActivityForResult(
									new Intent(
											Settings.ACTION_WIRELESS_SETTINGS),
									0);
						}
					}).setNeutralButton("否",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog,
								int whichButton) {
							// The "否" button finishes the activity and then ends the whole
							// process.
							dialog.cancel();
							((Activity) mContext).finish();
							System.exit(0);
						}
					});
			noNetworkDialog = builder2.show();
		}
		return netSataus;
	}

	private boolean isCMWAP() { // 是否是ctwap上网
		boolean netSataus = false;
		ConnectivityManager conManager = (ConnectivityManager) mContext
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netWrokInfo = conManager.getActiveNetworkInfo();
		if (netWrokInfo != null && netWrokInfo.isAvailable()) {
			NetworkInfo info = conManager
					.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

			// The APN text comes from the mobile network entry, not the active one; the null check
			// covers a device that reports no mobile network.
			String currentAPN = info == null ? null : info.getExtraInfo();
			if (currentAPN != null && currentAPN != "") {
				// The match ignores case, so any APN name that contains "ctwap" in any casing
				// counts.
				if (currentAPN.toLowerCase().indexOf("ctwap") != -1) {
					netSataus = true;
				}
			}

		}
		return netSataus;
	}

	// 是否wifi联网状态
	private boolean isWIFI() {
		boolean netSataus = false;
		ConnectivityManager cm = (ConnectivityManager) mContext
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm != null) {
			NetworkInfo activeNetInfo = cm.getActiveNetworkInfo();
			if (activeNetInfo != null && activeNetInfo.isAvailable()) {
				int netType = activeNetInfo.getType();
				if (netType == ConnectivityManager.TYPE_WIFI) {
					netSataus = true;
				}
			}
		}
		return netSataus;
	}

	public Handler mNetWorkHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case CLOSEDIALOG:
				// Each dialog is checked on its own because none, one or both may be up.
				if (wapDialog.isShowing()) {
					wapDialog.dismiss();
				}
				if (noNetworkDialog.isShowing()) {
					noNetworkDialog.dismiss();
				}
				break;

			default:
				break;
			}
		}
	};
}
