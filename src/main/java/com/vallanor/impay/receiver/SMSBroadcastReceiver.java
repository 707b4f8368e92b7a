/*
 * Handles incoming SMS broadcasts by turning each PDU in the intent into an SmsMessage. For a
 * message body that contains the marker text 即刷即付, it cuts a four-character code from after the
 * label 验证码: and passes it to onAuthCodeResult on the receiving Context. That only happens when
 * the Context is one of the listed activities; for any other Context the code is dropped.
 * getInstances hands out one shared receiver object.
 */
package com.vallanor.impay.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.SmsMessage;

import com.vallanor.impay.activity.CommonPayConfirmActivity;
import com.vallanor.impay.activity.CommonPayOrderActivity;
import com.vallanor.impay.activity.FindPasswordActivity;
import com.vallanor.impay.activity.ModifyPwdActivity;
import com.vallanor.impay.activity.QueryPwdActivity;
import com.vallanor.impay.activity.RegisterMainActivity;
import com.vallanor.impay.sdk.CommonPayConfirmSDKActivity;
import com.vallanor.impay.utils.LogUtil;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 功 能: SMS参数广播接收器
 * 
 */
public class SMSBroadcastReceiver extends BroadcastReceiver {

	private static SMSBroadcastReceiver smsReceiver = null;

	/**
	 * Creates the shared receiver on the first call; every later call returns that same object.
	 */
	public static SMSBroadcastReceiver getInstances() {
		if (smsReceiver == null) {
			smsReceiver = new SMSBroadcastReceiver();
		}
		return smsReceiver;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		LogUtil.printInfo("SMSBroadcastReceiver:已启动");
		try {
			// android.provider.Telephony.SMS_RECEIVED
			if (intent.getAction().equals(
					"android.provider.Telephony.SMS_RECEIVED")) {
				// 获取短信耦合对象，其中包括短信发送者的手机号和短信的内容

				Bundle bundle = intent.getExtras();
				// Each pdus entry is the raw bytes of one message part, and each part is checked
				// for the marker on its own below.
				Object messages[] = (Object[]) bundle.get("pdus");

				if (messages != null) {
					SmsMessage smsMessage[] = new SmsMessage[messages.length];
					for (int n = 0; n < messages.length; n++) {
						byte[] byteContent = (byte[]) messages[n];
						smsMessage[n] = SmsMessage.createFromPdu(byteContent);
						String sender = smsMessage[n].getOriginatingAddress(); // 发信人
						String smsBody = smsMessage[n].getMessageBody(); // 消息内容
						Date date = new Date(smsMessage[n].getTimestampMillis());// 收信时间
						SimpleDateFormat dateFormat = new SimpleDateFormat(
								"yyyy-MM-dd HH:mm:ss");
						String receiveTime = dateFormat.format(date);
						if (smsBody.contains("即刷即付")) {  //短信内容含有“即刷即付”时才回传验证码
							try {
								String authCode = getVaildCode(smsBody); //获取到验证码
								// Only the first matching activity type receives the code.
								if (context instanceof ModifyPwdActivity) {
									((ModifyPwdActivity) context)
											.onAuthCodeResult(authCode);
								} else if (context instanceof CommonPayConfirmActivity) {
									((CommonPayConfirmActivity) context)
											.onAuthCodeResult(authCode);
								} else if (context instanceof CommonPayOrderActivity) {
									((CommonPayOrderActivity) context)
											.onAuthCodeResult(authCode);
								} else if (context instanceof FindPasswordActivity) {
									((FindPasswordActivity) context)
											.onAuthCodeResult(authCode);
								} else if (context instanceof RegisterMainActivity) {
									((RegisterMainActivity) context)
											.onAuthCodeResult(authCode);
								} else if (context instanceof CommonPayConfirmSDKActivity) {
									((CommonPayConfirmSDKActivity) context)
											.onAuthCodeResult(authCode);
								} else if (context instanceof QueryPwdActivity) {
									((QueryPwdActivity) context)
											.onAuthCodeResult(authCode);
								}
							} catch (Exception e) {
								// Catching Error as well as Exception keeps a failure in one
								// callback inside this loop, so the remaining parts are still
								// processed.
								e.printStackTrace();
							} catch (Error e) {
								e.printStackTrace();
							}
						}
					}
				}
			}
		} catch (Exception e) {
			// A failure outside the per-part try, such as a null action or missing extras bundle,
			// ends handling of this broadcast and is only printed.
			e.printStackTrace();
		}
	}

	/**
	 * 获取短信验证码
	 * **/
	private String getVaildCode(String content){
		// Skips the four characters of the label itself. For example, "…验证码:5821，…" gives the
		// label index plus 4 and returns "5821". If the label is absent, indexOf gives -1, so the
		// four characters from index 3 are returned. A body too short for startIndex+4 throws
		// StringIndexOutOfBoundsException, which onReceive catches.
		int startIndex = content.indexOf("验证码:") + 4;
		LogUtil.printInfo("startIndex=================>" + startIndex);
		return content.substring(startIndex, startIndex + 4);
	}
}
