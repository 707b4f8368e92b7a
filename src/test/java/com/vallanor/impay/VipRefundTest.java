/*
 * Checks the VIP card refund screen: the figures it derives from the money and reimburseScale
 * extras, the order it places through PayServer's RequestOrder, and which result codes from the
 * pay-confirm screen close it.
 */
package com.vallanor.impay;

import static com.vallanor.impay.PayMethodTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.vallanor.impay.activity.CommonPayConfirmActivity;
import com.vallanor.impay.activity.VIPMoneyBackActivity;
import com.vallanor.impay.data.PayInfo;
import com.vallanor.impay.server.PayServer;
import com.vallanor.impay.ui.jfpal_normal.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.nio.file.Path;

public class VipRefundTest extends ServerTest {
	static Intent refund(String money) {
		// reimburseScale 0.1 is the fee share behind the figures checked below.
		return new Intent().putExtra("money", money).putExtra("reimburseScale", "0.1").putExtra("cardNum", "8866000000000001");
	}

	@Test
	public void ordersFullAmountAndCloses() throws Exception {
		VIPMoneyBackActivity a = start(VIPMoneyBackActivity.class, refund("12.349"));
		// 12.349 is shown cut to 12.34. The fee is 12.34 × 0.1 = 1.234, shown as 1.23, and the
		// remainder is 12.34 − 1.23 = 11.11.
		assertEquals("12.34", text(a, R.id.vip_moneyback_tv_balance2));
		assertEquals("1.23", text(a, R.id.vip_moneyback_tv_balance3));
		assertEquals("11.11", text(a, R.id.vip_moneyback_tv_balance1));
		a.findViewById(R.id.vip_btn_moneybackForJF).performClick();
		Intent it = next(a);
		assertEquals(CommonPayConfirmActivity.class.getName(), it.getComponent().getClassName());
		PayInfo p = (PayInfo) it.getSerializableExtra("payInfo");
		// RequestOrder echoes orderAmt as realAmt, here as twelve digits in cents. 1235 means
		// 12.35, the full amount rounded up rather than the 12.34 shown.
		assertEquals("000000001235", p.getRealAmt());
		assertEquals("会员卡服务中心", get(p, "merchantName"));
		// Result 130 leaves the screen open. 129 finishes it and sets needFlush in the settings.
		shadowOf(a).receiveResult(it, 130, null);
		assertFalse(a.isFinishing());
		shadowOf(a).receiveResult(it, 129, null);
		assertTrue(a.isFinishing());
		assertTrue(settings.getBoolean("needFlush", false));
	}

	@Test
	public void errorToastsAnd131Closes() throws Exception {
		server.stop();
		Path data = Files.createTempFile("data", ".json");
		// Replacing 0012000001 with x leaves RequestOrder without a merchant name, so it answers
		// 0010 商户不存在, and the screen shows that as a toast.
		Files.writeString(data, Files.readString(Path.of("stubs/server/data.json")).replace("\"0012000001\"", "\"x\""));
		server = PayServer.start(0, data.toString());
		// The new server runs on a new port, so server_url must follow it.
		settings.edit().putString("server_url", server.url()).commit();
		VIPMoneyBackActivity a = start(VIPMoneyBackActivity.class, refund("100"));
		a.findViewById(R.id.vip_btn_moneybackForJF).performClick();
		Idle.until(() -> "商户不存在".equals(ShadowToast.getTextOfLatestToast()), 8000);
		// 131 also finishes the screen, here with request code 1.
		shadowOf(a).callOnActivityResult(1, 131, null);
		assertTrue(a.isFinishing());
	}
}
