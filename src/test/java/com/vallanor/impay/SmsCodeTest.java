/*
 * Checks that the pay-confirm screen's SMS receiver fills the code field from a message with the
 * first bracketed sender tag and ignores the same text under another tag.
 */
package com.vallanor.impay;

import static com.vallanor.impay.PayMethodTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.vallanor.impay.activity.CommonPayConfirmActivity;
import com.vallanor.impay.ui.jfpal_normal.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowApplication;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class SmsCodeTest {
	/** A GSM SMS-DELIVER pdu from 10690000 with the text in UCS-2, as the radio hands it on. */
	static Intent sms(String text) {
		// UTF-16BE gives two bytes per character, the UCS-2 form the doc comment names.
		byte[] ud = text.getBytes(StandardCharsets.UTF_16BE);
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		// The last value written is the user-data length in bytes, and write keeps only its low
		// eight bits, so the text must stay under 128 characters.
		for (int x : new int[] { 0, 4, 8, 0x81, 0x01, 0x96, 0, 0, 0, 8, 0x42, 0x60, 0x21, 0x11, 0, 0, 0x23, ud.length }) b.write(x);
		b.writeBytes(ud);
		return new Intent("android.provider.Telephony.SMS_RECEIVED").putExtra("pdus", new Object[] { b.toByteArray() });
	}

	/** The system hands a receiver the Activity that registered it (Robolectric would hand its ContextImpl). */
	static void deliver(Activity a, Intent sms) {
		for (ShadowApplication.Wrapper w : shadowOf(a.getApplication()).getRegisteredReceivers()) {
			// onReceive is called directly with the Activity as its context, so the receiver runs
			// at once on the test thread and sees the Activity.
			if (w.getIntentFilter().hasAction(sms.getAction())) w.getBroadcastReceiver().onReceive(a, sms);
		}
	}

	@Test
	public void codeScreenTakesTheCode() {
		CommonPayConfirmActivity a = start(CommonPayConfirmActivity.class, payInfo("0004000008", "0000000000", "", "￥5.00", ""));
		deliver(a, sms("【即刷即付】您的验证码:4821，请勿泄露。"));
		assertEquals("4821", text(a, R.id.et_sms_code));
		// A code under a different sender tag must leave the first code in place.
		deliver(a, sms("【某银行】您的验证码:9999，请勿泄露。"));
		assertEquals("4821", text(a, R.id.et_sms_code));
	}
}
