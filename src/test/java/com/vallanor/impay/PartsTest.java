/*
 * Checks adapters, an account UI builder, name-to-screen maps and small utilities under
 * Robolectric, using one VersionActivity only as a context. Drawables are compared by the resource
 * id they were created from, with 0 when none is set, and rows are built through getView without a
 * convert view. Screens count as reachable when the package manager resolves them.
 */
package com.vallanor.impay;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.*;
import android.view.View;
import android.widget.*;

import com.google.gson.Gson;
import com.vallanor.impay.activity.*;
import com.vallanor.impay.activity.PassWordManagerActivity.PassWordManagerInfo;
import com.vallanor.impay.adapter.*;
import com.vallanor.impay.data.*;
import com.vallanor.impay.pipe.licai.LicaiUtils;
import com.vallanor.impay.scan.ScanActivity;
import com.vallanor.impay.ui.AccountUIMiddle;
import com.vallanor.impay.ui.jfpal_normal.R;
import com.vallanor.impay.utils.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;

import java.math.BigInteger;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.util.*;

@RunWith(RobolectricTestRunner.class)
public class PartsTest {
	/**
	 * JUnit creates a new instance for each test method, so each test builds its own activity.
	 */
	private final Activity a = Robolectric.buildActivity(VersionActivity.class).setup().get();

	private static int res(Drawable d) {
		// Mapping null to 0 lets a row without a right-hand state drawable compare equal to 0, as
		// in cardRows.
		return d == null ? 0 : shadowOf(d).getCreatedFromResId();
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	private static int[] icons(View row) {
		// Returns the bank logo on img_bank and the right-hand compound drawable (index 2) of the
		// bank-name TextView.
		return new int[] { res(((ImageView) row.findViewById(R.id.img_bank)).getDrawable()), res(((TextView) row.findViewById(R.id.tv_bank_name)).getCompoundDrawables()[2]) };
	}

	private static <T> ArrayList<T> json(String s, Class<T[]> c) {
		// Gson fills an array, which is copied into a growable ArrayList so the adapters can add
		// and remove items.
		return new ArrayList<T>(Arrays.asList(new Gson().fromJson(s, c)));
	}

	@Test
	public void dateAndPwdAndGallery() {
		ArrayList<String> names = new ArrayList<String>();
		// Eleven names, ten bank_000 then icon_balance: page 0 counts 9 and page 1 counts 2, so 11
		// = 9 + 2, and position 1 on page 1 is the eleventh name, icon_balance.
		for (int i = 0; i < 11; i++) names.add(i < 10 ? "bank_000" : "icon_balance");
		assertEquals(9, new DateAdapter(a, names, 0).getCount());
		DateAdapter page = new DateAdapter(a, names, 1);
		assertEquals(2, page.getCount());
		assertEquals(R.drawable.icon_balance, res(page.getView(1, null, null).findViewById(R.id.imageBtn).getBackground()));

		// Only the first of the three items has an icon and title. The table expects the first row
		// to show the top line and hide the content line, the middle row to show only the content
		// line, and the last row to show the content line plus the bottom line.
		PwdManagementAdapter pwd = new PwdManagementAdapter(a, R.layout.item_pwd_management, json("[{imgIcon:" + R.drawable.icon_balance + ",strTitle:'登录密码'},{},{}]", PassWordManagerInfo[].class));
		int[] ids = { R.id.view_top_line, R.id.view_content_line, R.id.view_top_down };
		int[][] lines = { { View.VISIBLE, View.INVISIBLE, View.GONE }, { View.GONE, View.VISIBLE, View.GONE }, { View.GONE, View.VISIBLE, View.VISIBLE } };
		for (int i = 0; i < 3; i++) {
			View v = pwd.getView(i, null, null);
			for (int j = 0; j < 3; j++) assertEquals(i + "/" + j, lines[i][j], v.findViewById(ids[j]).getVisibility());
		}
		View v = pwd.getView(0, null, null);
		assertEquals("登录密码", text(v, R.id.tv_pwdmanager_title));
		assertEquals(R.drawable.icon_balance, res(((ImageView) v.findViewById(R.id.iv_pwdmanager_icon)).getDrawable()));

		// A missing path falls back to user_default_pic, while an existing file gives a
		// BitmapDrawable; item 0 is 80 wide and item 1 is 50 high, and after item 1 is selected it
		// is 80 wide.
		GalleryAdapter g = new GalleryAdapter(a, new String[] { "/nonexistent/a.png", "src/main/res/drawable/bank_0102.png" });
		ImageView missing = (ImageView) g.getView(0, null, null), real = (ImageView) g.getView(1, null, null);
		assertEquals(R.drawable.user_default_pic, res(missing.getDrawable()));
		assertTrue(real.getDrawable() instanceof BitmapDrawable);
		assertEquals(80, missing.getLayoutParams().width);
		assertEquals(50, real.getLayoutParams().height);
		g.setSelectItem(1);
		assertEquals(80, g.getView(1, null, null).getLayoutParams().width);
	}

	@Test
	public void cardRows() {
		CardListAdapter ad = new CardListAdapter(a);
		// Cards in states S and F and one with no state show the s, f and p state icons; bank 0403
		// has no own logo and falls back to bank_000, and only the last four digits of the number
		// are shown, e.g. 1234.
		ad.addAll(json("[{id:'1',bankName:'工商银行',realName:'张三',accountNo:'6222001234',bankId:'0102',identificationState:'S'},{id:'2',accountNo:'6222005678',bankId:'0403',identificationState:'F'},{id:'3',accountNo:'1111'}]", CreditCardIdentificationInfo[].class));
		View row = ad.getView(0, null, null);
		assertEquals("工商银行张三**** **** **** 1234", text(row, R.id.tv_bank_name) + text(row, R.id.tv_user_name) + text(row, R.id.tv_bank_account));
		assertArrayEquals(new int[] { R.drawable.bank_0102, R.drawable.creditcrad_state_s }, icons(row));
		assertArrayEquals(new int[] { R.drawable.bank_000, R.drawable.creditcrad_state_f }, icons(ad.getView(1, row, null)));
		assertEquals(R.drawable.creditcrad_state_p, icons(ad.getView(2, row, null))[1]);
		// The add, an id-based remove, a remove at index 5 and a remove at index 0 together must
		// leave two cards headed by id 2.
		ad.addOne(ad.getItem(2));
		ad.removeOne("1");
		ad.removeOne(5);
		ad.removeOne(0);
		assertEquals(2, ad.getCount());
		assertEquals("2", ad.getItem(0).getId());

		CreditCardListAdapter cl = new CreditCardListAdapter(a);
		// cardSource "auth" gives the ok state, while no source leaves the right drawable unset
		// (0); bank 0308 has its own logo.
		cl.addAll(json("[{cardIdx:'a',name:'李四',accountNo:'6225880001239876',bankId:'0403',cardSource:'auth'},{cardIdx:'b',accountNo:'62258800',bankId:'0308'}]", CreditCardList3[].class));
		row = cl.getView(0, null, null);
		assertEquals("李四**** **** **** 9876", text(row, R.id.tv_user_name) + text(row, R.id.tv_bank_account));
		assertArrayEquals(new int[] { R.drawable.bank_000, R.drawable.creditcrad_state_ok }, icons(row));
		assertArrayEquals(new int[] { R.drawable.bank_0308, 0 }, icons(cl.getView(1, row, null)));
		cl.removeOne("a");
		assertEquals("b", cl.getItem(0).getCardIdx());
	}

	@Test
	public void accountMiddleShowsTotalAmount() {
		LinearLayout page = new LinearLayout(a);
		AccountUIMiddle.createUI(a, page);
		// The amount view is the second child of the first child of the page's first child; it
		// starts at "0.00" and changes only once the TOTALAMOUNT message has been handled.
		TextView amount = (TextView) ((LinearLayout) ((LinearLayout) page.getChildAt(0)).getChildAt(0)).getChildAt(1);
		assertEquals("0.00", amount.getText().toString());
		AccountUIMiddle.mHandler.obtainMessage(AccountUIMiddle.TOTALAMOUNT, "1,234.50").sendToTarget();
		Idle.pass(20);
		assertEquals("1,234.50", amount.getText().toString());
	}

	private void opens(Class<?> c) {
		// resolveActivity returns null unless the manifest declares the class.
		assertNotNull(c.getName(), a.getPackageManager().resolveActivity(new Intent(a, c), 0));
	}

	private static String md5(String s) throws Exception {
		// BigInteger drops leading zero bytes, and %032x pads the hex back to 32 lowercase digits.
		return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"))));
	}

	@Test
	public void namesLeadToDeclaredScreens() {
		IntentHepler h = IntentHepler.getInstance();
		// Each name maps to a declared class with the same simple name; FacePayActivity maps to
		// the FacePay class, whose own name is no key here, yet IconNativeMap uses FacePay as its
		// key.
		for (String n : "MobileRechargeActivity QueryOrderActivity AlipayQueryOrderActivity AlipayRechargeActivity TrainQueryActivity VisitTinyShopActivity TransferAmountActivity RecvBankListActivity LocalDealsActivity ChihewanleActivity WebViewTestActivity RedEnvelopActivity PublicUtilityPayActivity".split(" ")) {
			assertEquals(n, h.getActivityClass(n).getSimpleName());
			opens(h.getActivityClass(n));
		}
		assertSame(FacePay.class, h.getActivityClass("FacePayActivity"));
		assertFalse(h.contains("FacePay"));
		for (String k : "CreditCardPayment BalanceInquiry TransferMoney PhoneRecharge AlipayRecharge AlipayOrder PublicPay FacePay ScanPay CreditCardCert ShiMingRenZheng TiKuanZhangHu".split(" ")) {
			opens(IconNativeMap.getActivity(k));
		}
		assertSame(ScanActivity.class, IconNativeMap.getActivity("ScanPay"));
	}

	@Test
	public void timeZoneAndLicaiSigns() throws Exception {
		// The three period names map to codes "1" to "3", and null gives "0".
		assertEquals("1", TimeZoneUtils.getCodeByName("上午12点之前"));
		assertEquals("2", TimeZoneUtils.getCodeByName("中午12点到下午6点"));
		assertEquals("3", TimeZoneUtils.getCodeByName("下午6点以后"));
		assertEquals("0", TimeZoneUtils.getCodeByName(null));
		// setGMT8 changes the JVM default time zone, so the old zone is restored in finally for
		// the tests that follow.
		TimeZone old = TimeZone.getDefault();
		try {
			TimeZoneUtils.setGMT8();
			assertEquals(8 * 3600000, TimeZone.getDefault().getOffset(System.currentTimeMillis()));
		} finally {
			TimeZone.setDefault(old);
		}
		// A space, an ampersand and non-ASCII text make the encoding matter: URLEncoder turns a
		// space into "+" and the ampersand into %26.
		String pwd = "a b&密码1";
		String md5 = LicaiUtils.onMD5Pwd(pwd);
		// The password form is the uppercase MD5 of the encoded text plus one key string;
		// frontSign is the lowercase MD5 of the encoded data plus another.
		assertEquals(md5(URLEncoder.encode(pwd, "UTF-8") + "YOUR_MD5_KEY").toUpperCase(), md5);
		String data = "{\"amount\":\"1.00\",\"name\":\"理财\"}";
		assertEquals(md5(URLEncoder.encode(data, "UTF-8") + "YOUR_SDK_APPKEY"), LicaiUtils.frontSign(data));
	}
}
