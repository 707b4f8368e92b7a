package com.vallanor.impay.activity;

import android.content.IntentFilter;
import android.os.Bundle;
import android.widget.EditText;

import com.vallanor.impay.base.BaseActivity;
import com.vallanor.impay.receiver.SMSBroadcastReceiver;
import com.vallanor.impay.ui.jfpal_normal.R;
import com.vallanor.impay.xml.IpayXMLData;

/** 短信验证码页面：收到验证码短信时填入输入框 */
public abstract class SmsCodeActivity extends BaseActivity {
	private EditText etSmsCode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sms_code);
		etSmsCode = (EditText) findViewById(R.id.et_sms_code);
	}

	@Override
	protected void onResume() {
		super.onResume();
		registerReceiver(SMSBroadcastReceiver.getInstances(), new IntentFilter("android.provider.Telephony.SMS_RECEIVED"));
	}

	@Override
	protected void onPause() {
		super.onPause();
		unregisterReceiver(SMSBroadcastReceiver.getInstances());
	}

	public void onAuthCodeResult(String authCode) {
		etSmsCode.setText(authCode);
	}

	@Override
	protected void handleResult(IpayXMLData xmlData) {
	}
}
