/*
 * Drives a running MainMenuActivity under Robolectric, with the server and settings inherited from
 * ServerTest, and checks the screen, dialog or toast that follows each tap on a home-page icon, a
 * banner page or an account-tab row. open writes the phone and authFlag into settings before the
 * activity is built, so it must come before any tap, and it waits for the start-up data before
 * clearing old dialogs and toasts. tap, account and the banner clicks are followed by next, dialog
 * or toast, and all of these read the shadow of the same field a, so reopening with another phone
 * swaps the activity every later check inspects. Several tests rewrite authFlag between taps
 * without reopening, which walks the real-name and allow-pay gates.
 */
package com.vallanor.impay;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.vallanor.impay.activity.*;
import com.vallanor.impay.data.IconList;
import com.vallanor.impay.data.PayInfo;
import com.vallanor.impay.scan.ScanActivity;
import com.vallanor.impay.ui.jfpal_normal.R;
import com.vallanor.impay.utils.ACache;
import com.vallanor.impay.view.ViewFlow;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Routes from a tap on the running MainMenuActivity: home page (icon grid, finance grid, banner) and account tab. */
public class MainMenuRouteTest extends ServerTest {
	/**
	 * QUICK_CASH and F2F are the asset pages the two pool icons open in CordovaViewActivity; both
	 * the direct path and the dialog-then-open path are compared against them.
	 */
	static final String PHONE = "13800000001", QUICK_CASH = "file:///android_asset/web/www/20003/www/index.html",
			F2F = "file:///android_asset/web/www/f2fpay/www/index.html";
	/**
	 * Activity under test; each open call replaces it, and every helper reads views and started
	 * intents from it.
	 */
	MainMenuActivity a;

	/** Opens the main screen as the account with the flag and waits for the start-up answers. */
	void open(String phone, String flag) {
		// Committed before setup so the values are stored when the activity starts; the phone also
		// keys the cache entries waited on below.
		settings.edit().putString("BINDPHONENUM", phone).putString("authFlag", flag).commit();
		a = Robolectric.buildActivity(MainMenuActivity.class).setup().get();
		// The wait ends only when all four results exist: card info cached under this phone, an
		// is_show_qixin entry for this phone, an emptied payInfo param map and cached account
		// data, with a limit of 30000.
		Idle.until(() -> ACache.get(a).getAsString("UserBindCardInfo" + phone) != null
				&& settings.contains(phone + "is_show_qixin")
				&& a.payInfo.getParam().isEmpty() && ACache.get(a).getAsString("ACTION_SAVE_ACCOUNT_DATA") != null, 30000);
		Idle.pass(3000); // the pull-to-refresh header has closed
		// Dialogs and toasts raised during start-up are dropped so dialog() and toast() only see
		// what the taps produce.
		ShadowAlertDialog.reset();
		ShadowToast.reset();
	}

	/**
	 * Looks for the first item with this icon name on the first page of the home ViewFlipper, then
	 * in the finance grid, and clicks it through its adapter view; null items are skipped, and the
	 * test fails if neither grid has the name.
	 */
	void tap(String name) {
		AdapterView<?> home = (AdapterView<?>) ((ViewFlipper) a.findViewById(R.id.vp_home_container)).getChildAt(0);
		for (AdapterView<?> g : new AdapterView<?>[] { home, a.findViewById(R.id.finance_scroll_gridview) }) {
			for (int i = 0; i < g.getCount(); i++) {
				IconList icon = (IconList) g.getItemAtPosition(i);
				if (icon != null && icon.getIconName().equals(name)) {
					// No item view is passed, only position i and id 0.
					g.performItemClick(null, i, 0);
					return;
				}
			}
		}
		fail("no icon " + name);
	}

	/**
	 * Waits up to 10000 ms for a started intent, then takes it off the queue, so each call moves
	 * one step and a later call never sees the same intent again.
	 */
	Intent next() {
		Idle.until(() -> shadowOf(a).peekNextStartedActivity() != null, 10000);
		return shadowOf(a).getNextStartedActivity();
	}

	/**
	 * An implicit intent such as ACTION_VIEW has no component, so taps that leave the app use
	 * next() instead.
	 */
	Intent next(Class<?> screen) {
		Intent it = next();
		assertEquals(screen.getName(), it.getComponent().getClassName());
		return it;
	}

	/**
	 * Asserts that no screen has started yet, which shows the gate held the tap back; the reset
	 * makes the next call wait for a fresh dialog instead of finding this one.
	 */
	AlertDialog dialog(String message) {
		Idle.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 10000);
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(message, shadowOf(d).getMessage().toString());
		assertNull(shadowOf(a).peekNextStartedActivity());
		ShadowAlertDialog.reset();
		return d;
	}

	void press(AlertDialog d) {
		// The 50 ms idle lets the button's handler start its screen before next() looks.
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Idle.pass(50);
	}

	void toast(String text) {
		// Only the latest toast is compared, so when the same text is expected twice the shadow
		// must be reset in between, as poolStatesAndBindCardCodes does.
		Idle.until(() -> text.equals(ShadowToast.getTextOfLatestToast()), 10000);
	}

	/** The web screen opened with the intent loads the URL of its extra. */
	static Activity loads(Class<? extends Activity> screen, Intent it, String key) {
		// The same intent builds the web screen, and its WebView is the first child of the content
		// view; key is "webUrl" for WebViewActivity and "url" for CordovaViewActivity.
		Activity w = Robolectric.buildActivity(screen, it).setup().get();
		WebView web = (WebView) ((ViewGroup) w.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals(it.getStringExtra(key), shadowOf(web).getLastLoadedUrl());
		return w;
	}

	String str(int id) {
		return a.getString(id);
	}

	@Test
	public void webIconsAndBannersOpenTheirPagesWithThePhone() {
		// authFlag "3" passes both the real-name and the allow-pay gate (see
		// realNameAndAllowPayGatesFollowAuthFlag), so every tap here reaches its screen.
		open(PHONE, "3");
		tap("活动专区");
		Intent it = next(WebViewActivity.class);
		// The bound phone is appended to the icon's page address as a query parameter.
		assertEquals("http://localhost:8765/page?phone=" + PHONE, it.getStringExtra("webUrl"));
		assertEquals("活动专区", loads(WebViewActivity.class, it, "webUrl").getTitle());
		tap("申请信用卡");
		it = next(WebViewActivity.class);
		assertEquals("https://creditcard.example/apply?phone=" + PHONE, it.getStringExtra("webUrl"));
		assertEquals("信用卡申请", it.getStringExtra("title"));
		tap("优米金融");
		assertEquals("https://youmi.example/finance?phone=" + PHONE, next(WebViewActivity.class).getStringExtra("webUrl"));

		ViewFlow banner = a.findViewById(R.id.viewflow);
		// Positions 3000, 3001 and 3002 show three different banners in turn: the first opens the
		// suspension-bar web screen, the second a plain web screen, both ending in jf_phone plus
		// the phone, and the third the same page and title as one of the icons.
		banner.setSelection(3000);
		banner.getSelectedView().performClick();
		it = next(WebViewSuspensionBarActivity.class);
		assertTrue(it.getStringExtra("webUrl").endsWith("jf_phone=" + PHONE));
		loads(WebViewSuspensionBarActivity.class, it, "webUrl");
		banner.setSelection(3001);
		banner.getSelectedView().performClick();
		assertTrue(next(WebViewActivity.class).getStringExtra("webUrl").endsWith("jf_phone=" + PHONE));
		banner.setSelection(3002);
		banner.getSelectedView().performClick();
		it = next(WebViewActivity.class);
		assertEquals("https://youmi.example/finance?phone=" + PHONE, it.getStringExtra("webUrl"));
		assertEquals("优米金融", it.getStringExtra("title"));
	}

	@Test
	public void localPagesOpenInCordovaBehindRealNameCheck() {
		open(PHONE, "3");
		// Local asset pages open in CordovaViewActivity, with the asset address in the "url"
		// extra.
		tap("北京银行");
		Intent it = next(CordovaViewActivity.class);
		assertEquals("file:///android_asset/web/www/beijingBank/www/index.html", it.getStringExtra("url"));
		assertEquals("北京银行", loads(CordovaViewActivity.class, it, "url").getTitle());
		tap("理财产品");
		assertEquals("file:///android_asset/web/www/40001/www/index.html", next(CordovaViewActivity.class).getStringExtra("url"));
		tap("我的微店");
		assertTrue(next(CordovaViewActivity.class).getStringExtra("url").contains("weidian.html"));
		tap("积分商城");
		assertEquals("file:///android_asset/web/www/30001/www/index.html", next(CordovaViewActivity.class).getStringExtra("url"));
		tap("仟信分");
		assertEquals("file:///android_asset/web/www/qxf/index.html", next(CordovaViewActivity.class).getStringExtra("url"));

		// With authFlag "0" the real-name gate shows its dialog, and pressing OK leads to
		// UploadIDActivity instead of the page.
		settings.edit().putString("authFlag", "0").commit();
		tap("借款");
		press(dialog(str(R.string.msg_error_fill_userinfo_and_auth_first)));
		next(UploadIDActivity.class);

		// Under the second account the same icon starts RenWoDaiActivity with an img extra instead
		// of its Cordova page.
		open("13800000002", "3");
		tap("仟信分");
		assertEquals("page_qixinfen", next(RenWoDaiActivity.class).getStringExtra("img"));
	}

	@Test
	public void nativeIconsOpenTheirScreens() {
		open(PHONE, "3");
		tap("余额查询");
		// PayInfo travels as a Serializable extra; the balance action name and the bound phone are
		// checked on it.
		PayInfo info = (PayInfo) next(BalanceEnquiryActivity.class).getSerializableExtra("payInfo");
		assertEquals("BankCardBalance", info.getDoAction());
		assertEquals(PHONE, info.getPhoneNum());
		tap("扫一扫");
		assertEquals("MainMenuActivity", next(ScanActivity.class).getStringExtra("type"));
		tap("实名认证");
		assertEquals("3", next(RealNameAuthStatusActivity.class).getStringExtra("authFlag"));
		tap("提款账户");
		// bindType "01", and bankInfo holds the card number from the cached account data.
		Intent it = next(RecvBankListActivity.class);
		assertEquals("01", it.getStringExtra("bindType"));
		assertTrue(it.getStringExtra("bankInfo").contains("6222020200001234561"));
		// gated and screens are parallel arrays: with authFlag "3", icon i must open screens[i].
		String[] gated = { "信用卡还款", "转账汇款", "手机充值", "支付宝充值", "支付宝订单", "生活缴费", "信用卡认证" };
		Class<?>[] screens = { CreditCardListActivity.class, TransferAmountActivity.class, MobileRechargeActivity.class,
				AlipayRechargeActivity.class, AlipayQueryOrderActivity.class, PublicUtilityPayActivity.class,
				CreditCardCertListActivity.class };
		for (int i = 0; i < gated.length; i++) {
			tap(gated[i]);
			next(screens[i]);
		}
		// Flag "2" passes allow-pay but not real-name, so each gated icon shows the auth dialog,
		// whose OK opens RealNameAuthStatusActivity carrying the current flag "2".
		settings.edit().putString("authFlag", "2").commit();
		for (String name : gated) {
			tap(name);
			press(dialog(str(R.string.msg_error_fill_userinfo_and_auth_first)));
			assertEquals("2", next(RealNameAuthStatusActivity.class).getStringExtra("authFlag"));
		}
	}

	@Test
	public void externalTargetsAndPluginApk() {
		open(PHONE, "3");
		tap("网信证券");
		// External sites are started as ACTION_VIEW intents without a component, so the class-free
		// next() is used.
		Intent it = next();
		assertEquals(Intent.ACTION_VIEW, it.getAction());
		assertTrue(it.getDataString().startsWith("http://securities.example:8008/"));
		tap("视频教程");
		assertEquals("http://video.example/kdb/ic/jc/index.html", next().getDataString());
		tap("优米钱包");
		// The plugin is offered as a package-archive view of a .apk address, carrying the phone
		// and the real name as extras.
		it = next();
		assertEquals("application/vnd.android.package-archive", it.getType());
		assertTrue(it.getDataString().endsWith("/youmi.apk"));
		assertEquals(PHONE, it.getStringExtra("mobile"));
		assertEquals("王小明", it.getStringExtra("realName"));
	}

	@Test
	public void poolStatesAndBindCardCodes() {
		open(PHONE, "3");
		tap("快速提款");
		assertEquals(QUICK_CASH, next(CordovaViewActivity.class).getStringExtra("url"));
		tap("面对面收款");
		assertEquals(F2F, next(CordovaViewActivity.class).getStringExtra("url"));

		// The second account gets a dialog before each page: after the first, quick cash still
		// opens its page; after the second, face-to-face goes to RecvBankListActivity with
		// bindType "01".
		open("13800000002", "3");
		tap("快速提款");
		press(dialog("快提系统维护中,暂仅支持隔日到账"));
		assertEquals(QUICK_CASH, next(CordovaViewActivity.class).getStringExtra("url"));
		tap("面对面收款");
		press(dialog("未绑定提款卡或绑定卡不支持"));
		assertEquals("01", next(RecvBankListActivity.class).getStringExtra("bindType"));

		// The fifth account gets the same toast from both icons and no dialog.
		open("13800000005", "3");
		tap("快速提款");
		toast("快提额度暂不可用");
		// The text repeats, so without this reset toast() would pass on the earlier toast.
		ShadowToast.reset();
		tap("面对面收款");
		toast("快提额度暂不可用");

		// The sixth account gets a different toast, and no screen starts.
		open("13800000006", "3");
		tap("面对面收款");
		toast("该手机号未注册");
		assertNull(shadowOf(a).peekNextStartedActivity());
	}

	@Test
	public void facePayChecksItsData() {
		open(PHONE, "3");
		tap("刷脸支付");
		// The first account's data fills FacePay's user status, settlement account and name, and
		// product id.
		Intent it = next(FacePay.class);
		assertEquals("1", it.getStringExtra("userStatus"));
		assertEquals("6222020200001234561", it.getStringExtra("settlementAccount"));
		assertEquals("王小明", it.getStringExtra("settlementName"));
		assertEquals("0009000004", it.getStringExtra("productID"));

		open("13800000002", "3");
		tap("刷脸支付");
		it = next(FacePay.class);
		// The second account gives status "0" and product id "-1".
		assertEquals("0", it.getStringExtra("userStatus"));
		assertEquals("-1", it.getStringExtra("productID"));

		open("13800000005", "3");
		tap("刷脸支付");
		// The fifth account's data ends in the data-error toast with nothing started.
		toast(str(R.string.facepay_text_data_error));
		assertNull(shadowOf(a).peekNextStartedActivity());
	}

	@Test
	public void realNameAndAllowPayGatesFollowAuthFlag() {
		open(PHONE, "3");
		// real is true only for "3" and "D", pay for those plus "2" and "B"; "B", for example,
		// opens both pool pages but gets the auth dialog from the bank icon, while "0" gets a
		// dialog from all three. The activity is never reopened, so the gates must read authFlag
		// when tapped. Quick cash uses a different message from the other two.
		for (String flag : new String[] { "0", "1", "2", "3", "4", "B", "D" }) {
			settings.edit().putString("authFlag", flag).commit();
			boolean real = flag.equals("3") || flag.equals("D"), pay = real || flag.equals("2") || flag.equals("B");
			tap("北京银行");
			if (real) next(CordovaViewActivity.class);
			else dialog(str(R.string.msg_error_fill_userinfo_and_auth_first));
			tap("快速提款");
			if (pay) next(CordovaViewActivity.class);
			else dialog(str(R.string.text_fill_user_info_first2));
			tap("面对面收款");
			if (pay) next(CordovaViewActivity.class);
			else dialog(str(R.string.msg_error_fill_userinfo_and_auth_first));
		}
	}

	@Test
	public void accountActionsBehindRealNameCheck() {
		open(PHONE, "3");
		account("交易记录");
		next(TransactionRecordActivity.class);
		account("普提货款");
		Intent it = next(BusinessToCashActivity2.class);
		assertTrue(it.getStringExtra("bankInfo").contains("6222020200001234561"));
		assertEquals("publicPay", it.getStringExtra("drawMoney"));
		account("我的福店");
		next(MyTinyShopActivity.class);
		account("提款账户");
		assertTrue(next(RecvBankListActivity.class).getStringExtra("bankInfo").contains("6222020200001234561"));

		// With flag "0" the cash row's dialog leads to UploadIDActivity, while the shop and
		// bank-account rows stop at their own dialogs.
		settings.edit().putString("authFlag", "0").commit();
		account("普提货款");
		press(dialog(str(R.string.text_fill_user_info_first)));
		next(UploadIDActivity.class);
		account("我的福店");
		dialog("需先完成实名认证后方可建立福店");
		account("提款账户");
		dialog("需先完成实名认证后方可查看结算银行账户");

		open("13800000002", "3");
		account("普提货款");
		// For the second account the cash row opens BankDetailActivity with bindType "01" instead
		// of the cash screen.
		assertEquals("01", next(BankDetailActivity.class).getStringExtra("bindType"));
	}

	/** Taps the account-tab row of that name (opening the tab when it isn't shown). */
	void account(String name) {
		// fragments.get(1) is the account tab; its button is clicked only when the tab is hidden,
		// then the wait runs until the fragment has a view.
		if (!a.fragments.get(1).isVisible()) a.findViewById(R.id.ll_account).performClick();
		Idle.until(() -> a.fragments.get(1).getView() != null, 10000);
		// The matching TextView itself receives the click.
		View row = find(a.fragments.get(1).getView(), name);
		assertNotNull(name, row);
		row.performClick();
	}

	static View find(View v, String text) {
		// Depth-first with the node checked before its children, so the first match in layout
		// order wins; contentEquals compares the text as a CharSequence, and null comes back when
		// nothing matches.
		if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View f = find(((ViewGroup) v).getChildAt(i), text);
			if (f != null) return f;
		}
		return null;
	}
}
