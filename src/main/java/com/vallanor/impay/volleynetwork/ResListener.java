/*
 * Turns the network layer's string callbacks into parsed results. onResponse parses the XML
 * through Parser and tells a BaseActivity registered with setIReq which application answered. It
 * sends code 0000 to onSucceed, sends 0001 and 0002 to onError plus a dialog leading to
 * LoginActivity, and sends any other code to onError with the server message. Transport errors
 * reach onError with the error's message. setIReq must run before a 0001/0002 response arrives,
 * because the dialog needs its context.
 */
package com.vallanor.impay.volleynetwork;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;

import com.android.volley.VolleyError;
import com.vallanor.impay.activity.LoginActivity;
import com.vallanor.impay.ui.baseactivity.BaseActivity;
import com.vallanor.impay.ui.jfpal_normal.R;
import com.vallanor.impay.xml.IpayXMLData;
import com.jfpal.network.ResponseListener;

public abstract class ResListener extends ResponseListener<String> {
	private IReqListener iReqListener;
	private Context context;

	@Override
	public void onErrorResponse(VolleyError error) {
		onError(error.getMessage(), "");
	}

	public void setIReq(Context context) {
		this.context = context;
		if (context instanceof BaseActivity) {
			iReqListener = (BaseActivity) context;
		}
	}

	@Override
	public void onResponse(String response) {
		// A null or empty response is dropped, and no callback fires.
		if (response != null && !TextUtils.isEmpty(response)) {
			IpayXMLData xd = Parser.getIpayXMLData(response);
			if (iReqListener != null) {
				iReqListener.onDuang(xd.getApplication());
			}
			if (xd.getResultValue().equals("0000")) {
				onSucceed(xd);
			} else {//以下errorcode为不正常状态
				if (xd.getResultValue().equals("0001")
						|| xd.getResultValue().equals("0002")) {//直接弹框
					// The subclass gets empty strings here, and the server message appears only in
					// the re-login dialog.
					onError("", "");
					show(xd.getResultMessage());
				} else {//这个是通过自己的异常处理
					onError("", xd.getResultMessage());
				}
			}
		}
	}

	/**
	 * 需要重新登录的弹框
	 */
	private void show(String errorMsg) {
		new AlertDialog.Builder(context)
				.setTitle(R.string.hint_info1)
				.setIcon(R.drawable.icon_failed).setMessage(errorMsg)
				.setCancelable(false)
				.setPositiveButton(R.string.button_ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent it = new Intent(context, LoginActivity.class);
						context.startActivity(it);
						((Activity)context).finish();
					}
				}).show();
	}

	abstract public void onError(String errorMsg, String resultMsg);

	abstract public void onSucceed(IpayXMLData xd);
}
