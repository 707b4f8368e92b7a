/*
 * Starts CommonPayMethodActivity with a PayInfo extra filled as a caller would, picks a payment
 * method, presses pay and reads the PayInfo handed to CommonPayConfirmActivity, using reflection
 * for fields without getters. Other tests feed onActivityResult codes, the WeChat branch and the
 * scan-to-bind flow, and check dialogs, broadcasts and result codes. Settings such as
 * isSupportNfc, authFlag and BINDPHONENUM are committed before or between steps, and the activity
 * reads them when a button is pressed.
 */
package com.vallanor.impay;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.vallanor.impay.activity.*;
import com.vallanor.impay.base.Constants;
import com.vallanor.impay.data.CardInfo;
import com.vallanor.impay.data.PayInfo;
import com.vallanor.impay.scan.ScanActivity;
import com.vallanor.impay.scheme.data.SchemePayParams;
import com.vallanor.impay.ui.jfpal_normal.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Field;
import java.util.List;

public class PayMethodTest extends ServerTest {
	/** The payInfo a caller hands over (as UploadHandheldIDActivity and ScanActivity fill it). */
	static Intent payInfo(String merchant, String product, String type, String amount, String desc) {
		// The phone is always 13800000001; amount and description go in as given, such as "￥5.00",
		// "3000" or a URL-encoded string.
		PayInfo p = new PayInfo();
		p.setMerchantId(merchant);
		p.setProductId(product);
		p.setProductType(type);
		p.setTransactAmount(amount);
		p.setOrderDesc(desc);
		p.setPhoneNum("13800000001");
		return new Intent().putExtra("payInfo", p);
	}

	static <T extends Activity> T start(Class<T> c, Intent it) {
		// setClass changes the caller's intent in place so Robolectric builds c from it.
		return Robolectric.buildActivity(c, it.setClass(RuntimeEnvironment.getApplication(), c)).setup().get();
	}

	static Intent next(Activity a) {
		// Waits up to 8000 ms, then takes the intent off the queue, so repeated pay calls on one
		// activity each see their own intent.
		Idle.until(() -> shadowOf(a).peekNextStartedActivity() != null, 8000);
		return shadowOf(a).getNextStartedActivity();
	}

	static PayInfo pay(Activity a, int method) {
		// The method button is clicked before pay, so the chosen tool goes into the PayInfo sent
		// to the confirm screen.
		a.findViewById(method).performClick();
		a.findViewById(R.id.btn_pay).performClick();
		Intent it = next(a);
		assertEquals(CommonPayConfirmActivity.class.getName(), it.getComponent().getClassName());
		return (PayInfo) it.getSerializableExtra("payInfo");
	}

	static Object get(Object o, String name) throws Exception {
		// getDeclaredField looks only at the object's own class, so a field PayInfo inherits would
		// throw NoSuchFieldException.
		Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static int vis(Activity a, int id) {
		return a.findViewById(id).getVisibility();
	}

	@Test
	public void bankCardOrderOpensConfirm() throws Exception {
		// Swiper auto-detect is turned off before the activity starts.
		settings.edit().putBoolean("SP_SWIPER_AUTO_DETECT", false).commit();
		CommonPayMethodActivity a = start(CommonPayMethodActivity.class, payInfo("0004000008", "0000000000", "实名认证加急扣费", "￥5.00", "13800000001"));
		assertEquals(View.GONE, vis(a, R.id.rd_account_lay) | vis(a, R.id.rd_prepay_card_lay) | vis(a, R.id.rd_pay_weixin_lay));
		assertEquals("王小明(13800000001)", text(a, R.id.tv_account));
		assertEquals("音频刷卡器", text(a, R.id.tv_swiper_name));
		assertTrue(a.findViewById(R.id.btn_pay).isEnabled());
		PayInfo p = pay(a, R.id.rd_bank_card);
		assertEquals("01", get(p, "payTool"));
		// "￥5.00" becomes cents padded to 12 digits: 5.00 gives 500, which becomes 000000000500.
		assertEquals("000000000500", p.getRealAmt());
		assertEquals("实名认证加急服务", get(p, "merchantName"));
		assertTrue(((String) get(p, "orderId")).length() > 14);
		CardInfo card = new CardInfo();
		card.setCardAliasName("工商银行");
		card.setCardIdx("2");
		card.setCardId("6222001234567890");
		// A RESULT_OK with cardInfo starts the confirm screen again without another pay click, now
		// with payTool "04" and the card's index.
		shadowOf(a).callOnActivityResult(0, Activity.RESULT_OK, new Intent().putExtra("cardInfo", card));
		p = (PayInfo) next(a).getSerializableExtra("payInfo");
		assertEquals("04", get(p, "payTool"));
		assertEquals("2", get(p, "cardIdx"));
	}

	@Test
	public void accountPrepaidAndWeChatAskFirst() throws Exception {
		CommonPayMethodActivity a = start(CommonPayMethodActivity.class, payInfo("0002000002", "0000000002", "话费充值", "3000", "%E5%85%85%E5%80%BC13800000001"));
		// The URL-encoded orderDesc is shown decoded, and the bare amount "3000" counts as cents:
		// 3000 / 100 gives ￥30.00.
		assertEquals("充值13800000001", text(a, R.id.tv_account));
		assertEquals("￥30.00", text(a, R.id.tv_amount));
		// Visibilities are ORed: VISIBLE is 0, so the result is 0 only when both layouts are
		// visible.
		assertEquals(View.VISIBLE, vis(a, R.id.rd_pay_weixin_lay) | vis(a, R.id.rd_prepay_card_lay));
		assertEquals(View.GONE, vis(a, R.id.rd_account_lay));
		PayInfo p = pay(a, R.id.rd_account);
		assertEquals("02", get(p, "payTool"));
		// The balance value and, below, the prepaid card number come from the server's answers to
		// these pay calls.
		assertEquals("1268800", get(p, "balanceValue"));
		p = pay(a, R.id.rd_prepay_card);
		assertEquals("03", get(p, "payTool"));
		assertEquals("8866000000000001", get(p, "cardNo"));
		// With NFC support set, the same prepaid button now gives payTool "06".
		settings.edit().putBoolean("isSupportNfc", true).commit();
		assertEquals("06", get(pay(a, R.id.rd_prepay_card), "payTool"));
		a.findViewById(R.id.rd_pay_weixin).performClick();
		a.findViewById(R.id.btn_pay).performClick();
		Intent it = next(a);
		assertEquals(WeChatScanPayActivity.class.getName(), it.getComponent().getClassName());
		// Dots in the server URL are escaped for the regex; the QR path must be digits, a pipe and
		// six digits.
		assertTrue(it.getStringExtra("imgUrl").matches(server.url().replace(".", "\\.") + "qr/\\d+\\|\\d{6}"));
	}

	@Test
	public void schemeOrderSendsSchemeFields() throws Exception {
		SchemePayParams s = new SchemePayParams();
		s.setOrderId("SO20240601000002");
		s.setPartnerId("P100002");
		s.setSubPartnerId("SP2001");
		s.setSign("7b6f4607e7d2a41408e8fa05f1d4198c");
		Intent it = payInfo("0009000009", "0000000002", "咖啡饮品", "12000", "SP2001");
		PayInfo p = (PayInfo) it.getSerializableExtra("payInfo");
		// Scheme params with branch type 3 make the account line show the partner id; the merchant
		// name comes back from the server, and the real amount stays "12000" without padding.
		p.setsParams(s);
		p.setBranchType(3);
		CommonPayMethodActivity a = start(CommonPayMethodActivity.class, it);
		assertEquals("P100002", text(a, R.id.tv_account));
		assertEquals("￥120.00", text(a, R.id.tv_amount));
		p = pay(a, R.id.rd_bank_card);
		assertEquals("示例咖啡馆", get(p, "merchantName"));
		assertEquals("12000", p.getRealAmt());
	}

	@Test
	public void resultsBackAndBanner() throws Exception {
		// The intro entry with the handling-rate code adds the first options-menu item, and NFC
		// support selects the NFC background for the prepaid button.
		settings.edit().putBoolean("isSupportNfc", true).putString("intro", "{\"list\":[{\"code\":\"" + Constants.INTRO_CODE_HANDLINGREATE
				+ "\",\"title\":\"费率说明\",\"content\":\"每笔0.6%\"}]}").commit();
		CommonPayMethodActivity a = start(CommonPayMethodActivity.class, payInfo("0004000002", "0000000001", "福店", "￥2.00", "13800000001"));
		assertEquals(View.VISIBLE, vis(a, R.id.rd_prepay_card_lay));
		assertEquals(R.drawable.btn_pay_nfc_bg, shadowOf(a.findViewById(R.id.rd_prepay_card).getBackground()).getCreatedFromResId());
		assertEquals("使用说明", shadowOf(a).getOptionsMenu().getItem(0).getTitle().toString());
		a.findViewById(R.id.go_to_renzheng).performClick();
		assertEquals(CreditCardCertListActivity.class.getName(), next(a).getComponent().getClassName());
		// With flag "0" the cert button shows a dialog, whose OK opens FillUserInfoActivity with
		// readOnlyFlag false.
		settings.edit().putString("authFlag", "0").commit();
		a.findViewById(R.id.go_to_renzheng).performClick();
		AlertDialog d = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("请先完善资料并完成实名认证", shadowOf(d).getMessage().toString());
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Intent it = next(a);
		assertEquals(FillUserInfoActivity.class.getName(), it.getComponent().getClassName());
		assertFalse(it.getBooleanExtra("readOnlyFlag", true));
		// Result 131 finishes the activity, 128 is passed on as the result code, and 129 sets
		// result "success"; after 133 with a url and a back press, the last two broadcasts are the
		// url with code 1 and then a cancel with code 0, and the result code is 130.
		shadowOf(a).callOnActivityResult(0, 131, null);
		assertTrue(a.isFinishing());
		shadowOf(a).callOnActivityResult(0, 128, null);
		assertEquals(128, shadowOf(a).getResultCode());
		shadowOf(a).callOnActivityResult(0, 129, null);
		assertEquals("success", shadowOf(a).getResultIntent().getStringExtra("result"));
		shadowOf(a).callOnActivityResult(0, 133, new Intent().putExtra("url", "https://shop.example/ok"));
		a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		List<Intent> b = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
		assertEquals("https://shop.example/ok", b.get(b.size() - 2).getStringExtra("data"));
		assertEquals(1, b.get(b.size() - 2).getIntExtra("code", 0));
		assertEquals(0, b.get(b.size() - 1).getIntExtra("code", 9));
		assertEquals("{\"respCode\":\"0001\",\"respDesc\":\"订单取消\"}", b.get(b.size() - 1).getStringExtra("data"));
		assertEquals(130, shadowOf(a).getResultCode());
	}

	@Test
	public void unboundScanOffersBinding() throws Exception {
		settings.edit().putString("BINDPHONENUM", "13800000002").commit();
		// BINDPHONENUM is set to a second phone before start; the account title changes, and the
		// name shown is decoded from the orderDesc extra rather than from the PayInfo.
		CommonPayMethodActivity a = start(CommonPayMethodActivity.class, payInfo("0009000004", "0000000000", "刷脸收款", "￥5.00", "").putExtra("orderDesc", "%E6%9D%8E%E5%B0%8F%E7%BA%A2"));
		assertEquals("收款账户", text(a, R.id.tv_account_title));
		assertEquals("李小红", text(a, R.id.tv_account));
		Intent scan = new Intent().putExtra("barcode", "https://pay.example/qr/7001");
		shadowOf(a).callOnActivityResult(CommonPayMethodActivity.SCANBIND_REQUEST_CODE, Activity.RESULT_OK, scan);
		// The first scan is answered with the invalid-code message, and OK restarts ScanActivity
		// for a result with the ScanBind type.
		Idle.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 8000);
		AlertDialog d = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("该二维码不是有效的收款码，请重新扫描", shadowOf(d).getMessage().toString());
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Idle.pass(100);
		ShadowActivity.IntentForResult r = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(ScanActivity.class.getName(), r.intent.getComponent().getClassName());
		assertEquals("CommonPayMethodActivity_ScanBind", r.intent.getStringExtra("type"));
		settings.edit().putString("BINDPHONENUM", "13800000001").commit();
		// receiveResult delivers the same barcode to the request code that intent was started
		// with, now under the first phone.
		shadowOf(a).receiveResult(r.intent, Activity.RESULT_OK, scan);
		// The first dialog is still the latest until a new one appears, so the wait compares
		// identity.
		Idle.until(() -> ShadowAlertDialog.getLatestAlertDialog() != d, 8000);
		assertEquals("该二维码已被其他账户绑定", shadowOf((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}
}
