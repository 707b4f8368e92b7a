/*
 * Exercises both network request paths against the ServerTest server. One path is a screen action
 * tracked through listReq; the other is MainMenuActivity's start-up queue. Each test steers the
 * answer through settings such as BINDPHONENUM or server_url, then waits with Idle.until for a
 * started screen, a toast or a dialog. The last test posts a body built by RequestString straight
 * over HttpURLConnection. It checks that the server accepts it and answers 0005 once a field is
 * altered after building.
 */
package com.vallanor.impay;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.GridView;
import android.widget.TextView;

import com.vallanor.impay.activity.CommonPayConfirmActivity;
import com.vallanor.impay.activity.CommonPayMethodActivity;
import com.vallanor.impay.activity.LoginActivity;
import com.vallanor.impay.activity.MainMenuActivity;
import com.vallanor.impay.activity.VIPMoneyBackActivity;
import com.vallanor.impay.data.IconList;
import com.vallanor.impay.data.PayInfo;
import com.vallanor.impay.ui.jfpal_normal.R;
import com.vallanor.impay.volleynetwork.JMap;
import com.vallanor.impay.volleynetwork.Parser;
import com.vallanor.impay.volleynetwork.RequestString;
import com.vallanor.impay.xml.IpayXMLData;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;

/** The two request paths (JFRequest + ResListener, startAction) against the server stand-in. */
public class RequestPathTest extends ServerTest {
	/**
	 * Opens the money-back screen for amount 100 with a scale and card number, then taps the order
	 * button, which sends one request.
	 */
	private VIPMoneyBackActivity orderVipMoneyBack() {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), VIPMoneyBackActivity.class).putExtra("money", "100")
				.putExtra("reimburseScale", "0.035").putExtra("cardNum", "8866000000000001");
		VIPMoneyBackActivity a = Robolectric.buildActivity(VIPMoneyBackActivity.class, i).setup().get();
		a.findViewById(R.id.vip_btn_moneybackForJF).performClick();
		return a;
	}

	@Test
	public void jfRequestOrderReachesServerAndOnSucceedGetsTheFields() {
		VIPMoneyBackActivity a = orderVipMoneyBack();
		// listReq holds the name of each response still outstanding and empties once the answer
		// has been handled, which is what the wait below relies on.
		assertEquals(Collections.singletonList("RequestOrder.Rsp"), a.listReq);
		Idle.until(() -> a.listReq.isEmpty(), 10000);
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(CommonPayConfirmActivity.class.getName(), next.getComponent().getClassName());
		PayInfo p = (PayInfo) next.getSerializableExtra("payInfo");
		// RealAmt arrives as the twelve-digit zero-padded string "000000010000", not as a
		// formatted amount.
		assertEquals("000000010000", p.getRealAmt());
	}

	@Test
	public void unknownAccountAsksToLogInAgain() {
		// A phone number the server does not know brings a re-login dialog and no toast.
		settings.edit().putString("BINDPHONENUM", "13900000000").commit();
		VIPMoneyBackActivity a = orderVipMoneyBack();
		Idle.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 10000);
		// Empty text means no toast has been shown.
		assertEquals("", ShadowToast.getTextOfLatestToast());
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("请重新登录", shadowOf(d).getMessage().toString());
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Lets queued main-thread work from the click run before the started screen is checked.
		Idle.pass(50);
		assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		assertTrue(a.isFinishing());
	}

	@Test
	public void otherErrorCodeGivesOnErrorTheServerMessage() {
		// A second account paying by prepaid card gets the server's error text in a toast, and no
		// next screen starts.
		settings.edit().putString("BINDPHONENUM", "13800000002").commit();
		PayInfo p = new PayInfo();
		p.setMerchantId("0002000002");
		p.setProductId("0000000002");
		p.setOrderDesc("13800000002");
		p.setTransactAmount("￥10.00");
		Intent i = new Intent(RuntimeEnvironment.getApplication(), CommonPayMethodActivity.class).putExtra("payInfo", p);
		CommonPayMethodActivity a = Robolectric.buildActivity(CommonPayMethodActivity.class, i).setup().get();
		a.findViewById(R.id.rd_prepay_card).performClick();
		a.findViewById(R.id.btn_pay).performClick();
		Idle.until(() -> "未开通会员卡".equals(ShadowToast.getTextOfLatestToast()), 10000);
		assertNull(shadowOf(a).getNextStartedActivity());
	}

	@Test
	public void startActionSendsTheQueueAndHandsOnAnswerOrError() {
		MainMenuActivity a = Robolectric.buildActivity(MainMenuActivity.class).setup().get();
		TextView t0 = a.findViewById(R.id.tv_t0_amount);
		// The start-up queue fills tv_t0_amount, so its text shows the answer arrived; payInfo's
		// param map is empty both here and after the error below.
		Idle.until(() -> "5000.00".equals(t0.getText().toString()), 10000);
		assertTrue(a.payInfo.getParam().isEmpty());
		// A realName that does not match the account makes the finance item's request fail; the
		// item is found by its icon name rather than a fixed position.
		settings.edit().putString("realName", "张三").commit();
		GridView finance = a.findViewById(R.id.finance_scroll_gridview);
		for (int i = 0; i < finance.getAdapter().getCount(); i++) {
			if ("网信证券".equals(((IconList) finance.getAdapter().getItem(i)).getIconName())) finance.performItemClick(null, i, i);
		}
		Idle.until(() -> "姓名与账户不符".equals(ShadowToast.getTextOfLatestToast()), 10000);
		assertTrue(a.payInfo.getParam().isEmpty());
		// The error answer leaves the earlier amount untouched.
		assertEquals("5000.00", t0.getText().toString());
	}

	@Test
	public void startActionToastsTheNetworkMessageWhenTheServerIsUnreachable() {
		// With an unreachable server the start-up queue ends in the network-failure toast and
		// fills nothing.
		settings.edit().putString("server_url", "http://127.0.0.1:1/").commit();
		MainMenuActivity a = Robolectric.buildActivity(MainMenuActivity.class).setup().get();
		Idle.until(() -> ShadowToast.showedToast(a.getString(R.string.msg_error_net_failed)), 10000);
		assertTrue(a.payInfo.getParam().isEmpty());
	}

	@Test
	public void serverChecksTheSignRequestStringMakes() throws IOException {
		JMap j = new JMap();
		j.putValues("application", "JFPalAcctEnquiry");
		j.putValues("mobileNo", "13800000001");
		j.putValues("acctType", "00");
		// RequestString builds the body from the three values, given a live LoginActivity as
		// context.
		String body = new RequestString().getRequestString(Robolectric.setupActivity(LoginActivity.class), j.list);
		IpayXMLData ok = post(body);
		assertEquals("0000", ok.getResultValue());
		assertEquals("1268800", ok.getBalanceValue());
		// Changing only the phone number after building makes the server answer 0005 with no
		// balance, so the check covers that field.
		IpayXMLData bad = post(body.replace("13800000001", "13800000002"));
		assertEquals("0005", bad.getResultValue());
		assertNull(bad.getBalanceValue());
	}

	private IpayXMLData post(String body) throws IOException {
		// Posts the body as UTF-8 to the server URL and parses the reply with the app's own
		// Parser.
		HttpURLConnection c = (HttpURLConnection) new URL(server.url()).openConnection();
		c.setDoOutput(true);
		c.getOutputStream().write(body.getBytes("UTF-8"));
		return Parser.getIpayXMLData(new String(c.getInputStream().readAllBytes(), "UTF-8"));
	}
}
