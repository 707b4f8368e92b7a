/*
 * Routes home-screen icon taps and loads icon list configuration, with a small page-count helper.
 * switchType picks a branch from the scheme prefix of an icon's target URL. Depending on the
 * branch, it opens a web or Cordova page, resolves a native screen through IconNativeMap, or calls
 * back into the MainMenuActivity it was given. Many branches first check real-name or payment
 * permission and show the activity's auth dialog instead when that check fails. The list getters
 * prefer the ACache copy and fall back to a bundled raw resource, which readFromRaw and
 * readTextFromSDcard turn into text.
 */
package com.vallanor.impay.utils;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.text.TextUtils;

import com.vallanor.impay.activity.AlipayQueryOrderActivity;
import com.vallanor.impay.activity.AlipayRechargeActivity;
import com.vallanor.impay.activity.BalanceEnquiryActivity;
import com.vallanor.impay.activity.CordovaViewActivity;
import com.vallanor.impay.activity.CreditCardCertListActivity;
import com.vallanor.impay.activity.CreditCardListActivity;
import com.vallanor.impay.activity.FacePay;
import com.vallanor.impay.activity.FillUserInfoActivity;
import com.vallanor.impay.activity.MainMenuActivity;
import com.vallanor.impay.activity.MobileRechargeActivity;
import com.vallanor.impay.activity.PublicUtilityPayActivity;
import com.vallanor.impay.activity.RecvBankListActivity;
import com.vallanor.impay.activity.RenWoDaiActivity;
import com.vallanor.impay.activity.TransferAmountActivity;
import com.vallanor.impay.activity.WebViewActivity;
import com.vallanor.impay.cordova.CordovaUrlTool;
import com.vallanor.impay.data.IconList;
import com.vallanor.impay.data.PayInfo;
import com.vallanor.impay.plugin.DLPlugin;
import com.vallanor.impay.scan.ScanActivity;
import com.vallanor.impay.ui.jfpal_normal.R;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * 
 * @Title:CommonUtil
 * @Description:通用Util
 */
public class CommonUtil {
	/**
	 * @Title:pagination
	 * @Description:分页算法
	 */
	public static int pagination(int orderListSize, int pageLimit) {
		// Stays 0 unless orderListSize is positive, so an empty or negative size gives zero pages.
		int totleCount = 0;// 总页数
		int mod = 0;
		if (orderListSize > 0) {
			// pageLimit must be non-zero once orderListSize is positive, or this division throws
			// ArithmeticException.
			int count = orderListSize / pageLimit;
			mod = orderListSize % pageLimit;
			if (count == 0 && mod > 0) {
				totleCount = 1;
			} else if (count > 0 && mod == 0) {
				totleCount = count;
			} else if (count > 0 && mod > 0) {
				// Worked example: 25 items with pageLimit 10 gives count 2 and mod 5, so the
				// result is 3 pages; 20 items gives exactly 2.
				totleCount = count + 1;
			}
		}
		return totleCount;
	}

	/**
	 * 
	 * @Title:switchType
	 * @Description:根据图标的类型进行跳转
	 */
	public static String switchType(Context mContext, IconList icon) {
		// Nothing assigns id, so the method returns null in every case; the effect is the screen
		// or dialog it starts.
		String id = null;
		if (icon != null) {
			// The target must be non-null, since every branch starts with startsWith on it.
			String url = icon.getIconTarget();// 从iconList中获得url地址；
			String name = icon.getIconName();// 从iconList中获得图标的名称；
			if (url.startsWith("http://")) {// h5的地址
				// mContext is cast to MainMenuActivity here and in most branches, so callers must
				// pass that activity.
				SharedPreferences mSettings = ((MainMenuActivity) mContext).mSettings;
				String mobileNo = mSettings.getString("BINDPHONENUM", "");
				// Each literal run of x characters in the URL is replaced by the bound phone
				// number, or by an empty string when none is stored.
				mContext.startActivity(new Intent(mContext, WebViewActivity.class).putExtra("webUrl",
						url.replace("xxxxxxxxxxx", mobileNo)).putExtra("title", name));
			} else if (url.startsWith("file:///")) {// 以file:///开头的本地资源文件
				if ("file:///android_asset/web/www/20003/www/index.html".equals(url)) {
					// The balance-pool request runs when payment is allowed or the user is a back
					// user; only when both checks fail is the auth dialog shown.
					if ((!ValidateUtil.isAllowPay(mContext)) && !AuthFlagUtil.isBackUser(mContext)) {
						((MainMenuActivity) mContext).showRealNameAuthDialog(mContext.getResources().getString(
								R.string.text_fill_user_info_first2));
					} else {
						((MainMenuActivity) mContext).requestPoolBalance(url, icon.getIconName());
					}
				} else if (url.equals("file:///android_asset/web/www/beijingBank/www/index.html")) {
					if (ValidateUtil.isAuthRealName(mContext)) {
						mContext.startActivity(new Intent(mContext, CordovaViewActivity.class).putExtra("url", url)
								.putExtra("title", icon.getIconName()));
					} else {
						((MainMenuActivity) mContext).showRealNameAuthDialog(mContext.getResources().getString(
								R.string.msg_error_fill_userinfo_and_auth_first));
					}
				} else if ("file:///android_asset/web/www/f2fpay/www/index.html".equals(url)) {// 面对面支付产品
					SharedPreferences mSettings = ((MainMenuActivity) mContext).mSettings;
					String mobileNo = mSettings.getString("BINDPHONENUM", "");
					if (ValidateUtil.isAllowPay(mContext) || AuthFlagUtil.isBackUser(mContext)) {
						// BindCardUtil takes over from here and decides how to continue based on
						// the user's bound card.
						BindCardUtil.userIsBindCard(mContext, mobileNo, mSettings, url, icon.getIconName());
					} else {
						((MainMenuActivity) mContext).showRealNameAuthDialog(mContext.getResources().getString(
								R.string.msg_error_fill_userinfo_and_auth_first));
					}
				} else if (CordovaUrlTool.URL_QXF.equals(url)) {// 仟信分产品
					if (ValidateUtil.isAuthRealName(mContext)) {
						// The flag's preference key is the bound phone number followed by
						// is_show_qixin, so each phone number keeps its own setting, which
						// defaults to false.
						boolean isShowQixin = ((MainMenuActivity) mContext).mSettings.getBoolean(
								((MainMenuActivity) mContext).mSettings.getString("BINDPHONENUM", "")
										+ "is_show_qixin", false);
						if (isShowQixin) {
							mContext.startActivity(new Intent(mContext, CordovaViewActivity.class).putExtra("url",
									CordovaUrlTool.URL_QXF));
						} else {
							mContext.startActivity(new Intent(mContext, RenWoDaiActivity.class).putExtra("img",
									"page_qixinfen"));
						}
					} else {
						((MainMenuActivity) mContext).showRealNameAuthDialog(mContext.getResources().getString(
								R.string.msg_error_fill_userinfo_and_auth_first));
					}
				} else if ("file:///android_asset/web/www/40001/www/index.html".equals(url)
						|| "file:///android_asset/web/www/40002/www/index.html".equals(url)
						|| "file:///android_asset/web/www/20002/www/demo/weidian.html#!myWeidian/1?transform=false"
								.equals(url)) {
					if (ValidateUtil.isAuthRealName(mContext)) {
						mContext.startActivity(new Intent(mContext, CordovaViewActivity.class).putExtra("url", url));
					} else {
						((MainMenuActivity) mContext).showRealNameAuthDialog(mContext.getResources().getString(
								R.string.msg_error_fill_userinfo_and_auth_first));
					}
				} else {
					// Any other local asset opens in the Cordova view with no auth check.
					mContext.startActivity(new Intent(mContext, CordovaViewActivity.class).putExtra("url", url));
				}
			} else if (url.startsWith("jfpal://")) {
				// replaceAll treats the prefix as a regex, but it has no special characters, so
				// this simply strips it and leaves the native key.
				String result = url.replaceAll("jfpal://", "");
				LogUtil.printError("-->" + result);
				// A key missing from IconNativeMap does nothing.
				if (IconNativeMap.contains(result)) {
					Class clz = IconNativeMap.getActivity(result);
					// The checks below compare Class identity, so they only match the exact
					// classes registered in IconNativeMap.
					if (clz == BalanceEnquiryActivity.class) {
						// The activity's shared PayInfo is changed in place before it is passed
						// on, so later users of that object see these values.
						PayInfo payInfo = ((MainMenuActivity) mContext).payInfo;
						payInfo.setDoAction("BankCardBalance");
						payInfo.setOrderId("0000000000000000");
						payInfo.setPhoneNum(((MainMenuActivity) mContext).mSettings.getString(
								"BINDPHONENUM", ""));
						Intent it = new Intent(mContext, clz);
						it.putExtra("payInfo", payInfo);
						mContext.startActivity(it);
					} else if (clz == FacePay.class) {
						PayInfo payInfo = ((MainMenuActivity) mContext).payInfo;
						// The face flow does not start FacePay directly; it queues mobileNo as a
						// request parameter and starts the activity's request with a wait message.
						payInfo.setDoAction("FaceCollectionValidation");
						((MainMenuActivity) mContext).AddHashMap("mobileNo",
								((MainMenuActivity) mContext).mSettings.getString("BINDPHONENUM", ""));
						((MainMenuActivity) mContext).startAction(
								mContext.getResources().getString(R.string.msg_wait_to_query), true);
					} else if (clz == ScanActivity.class) {
						mContext.startActivity(new Intent(mContext, clz).putExtra("type", "MainMenuActivity"));
					} else if (clz == FillUserInfoActivity.class) {
						((MainMenuActivity) mContext).certificationStep();
					} else if (clz == RecvBankListActivity.class) {
						((MainMenuActivity) mContext).extractAccount();
					} else if (clz == CreditCardCertListActivity.class || clz == TransferAmountActivity.class
							|| clz == MobileRechargeActivity.class || clz == AlipayQueryOrderActivity.class
							|| clz == AlipayRechargeActivity.class || clz == PublicUtilityPayActivity.class
							|| clz == CreditCardListActivity.class) {
						// These native screens require real-name authentication; otherwise the
						// auth dialog is shown.
						if (ValidateUtil.isAuthRealName(mContext)) {
							Intent it = new Intent(mContext, clz);
							mContext.startActivity(it);
						} else {
							((MainMenuActivity) mContext).showRealNameAuthDialog(mContext.getResources()
									.getString(R.string.msg_error_fill_userinfo_and_auth_first));
						}
					} else {
						// Remaining registered classes start with a plain intent and no checks.
						mContext.startActivity(new Intent(mContext, clz));
					}
				}
			} else if (url.startsWith("external://")) {
				String result = url.replaceAll("external://", "");
				// Any external key other than these two is ignored.
				if (TextUtils.equals(result, "WangxinSDK")) {
					((MainMenuActivity) mContext).requestWangxin();
				} else if (TextUtils.equals(result, "VideoCourse")) {
					Intent intent = new Intent();
					intent.setAction(Intent.ACTION_VIEW);
					Uri content_url = Uri.parse("http://video.example/kdb/ic/jc/index.html");
					intent.setData(content_url);
					mContext.startActivity(intent);
				}
			} else if (url.startsWith("apk:///")) {
				String result = url.replaceAll("apk:///", "");
				// Only this one apk name is handled; it is launched through DLPlugin with the
				// stored phone number and real name.
				if (TextUtils.equals(result, "youmi.apk")) {
					String mobile = ((MainMenuActivity) mContext).mSettings.getString("BINDPHONENUM", "");
					String realName = ((MainMenuActivity) mContext).mSettings.getString("realName", "");
					DLPlugin.statrtToYoumiApk(mContext, mobile, realName, result);
				}
			} else if (url.startsWith("https://")) {
				SharedPreferences mSettings = ((MainMenuActivity) mContext).mSettings;
				String mobileNo = mSettings.getString("BINDPHONENUM", "");
				// The phone number is appended directly to the URL. A https target whose name
				// matches neither label does nothing, and a null icon name would throw here.
				if (name.contains("申请信用卡")) {// 申请信用卡
					mContext.startActivity(new Intent(mContext, WebViewActivity.class).putExtra("webUrl",
							url + mobileNo).putExtra("title", "信用卡申请"));
				} else if (name.contains("优米金融")) {
					mContext.startActivity(new Intent(mContext, WebViewActivity.class).putExtra("webUrl",
							url + mobileNo).putExtra("title", name));
				}

			}
		}
		return id;
	}

	/**
	 * @Description:获取金融产品列表配置文件
	 */
	public static String getFinanceIconList(Context mCon) {
		// whichPath records where the list came from: 0 for the cache, 1 for the bundled raw file.
		String str = ACache.get(mCon).getAsString("financeiconList");
		ACache.get(mCon).put("whichPath", "0");
		if (TextUtils.isEmpty(str)) {
			// An absent or empty cached string falls back to the bundled raw file; that can return
			// null if reading fails.
			str = readFromRaw(mCon, R.raw.financeiconlist);
			ACache.get(mCon).put("whichPath", "1");
		}
		return str;
	}

	/**
	 * @Description:获取产品列表配置文件
	 */
	public static String getIconList(Context mCon) {
		// Same cache-then-raw lookup as getFinanceIconList, with its own cache key but the same
		// whichPath marker, which ends up reflecting the most recent of the two calls.
		String str = ACache.get(mCon).getAsString("iconList");
		ACache.get(mCon).put("whichPath", "0");
		if (TextUtils.isEmpty(str)) {
			str = readFromRaw(mCon, R.raw.newiconlist);
			ACache.get(mCon).put("whichPath", "1");
		}
		return str;
	}

	/**
	 * 
	 * @param mCon
	 * @param raw
	 *            内码文件id
	 */
	public static String readFromRaw(Context mCon, int raw) {
		// Stays null if opening or reading the resource throws, because the exception is only
		// printed.
		String Result = null;
		InputStream in = null;
		try {
			in = mCon.getResources().openRawResource(raw);
			Result = readTextFromSDcard(in);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				// The stream is closed here whether or not reading succeeded.
				if (in != null)
					in.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return Result;

	}

	/**
	 * 读取txt文本文档
	 */

	public static String readTextFromSDcard(InputStream in) throws Exception {

		// The reader uses the platform default charset and is not closed here; the caller owns and
		// closes the stream.
		InputStreamReader reader = new InputStreamReader(in);

		BufferedReader bufferedReader = new BufferedReader(reader);

		StringBuffer buffer = new StringBuffer("");

		String str;

		while ((str = bufferedReader.readLine()) != null) {

			buffer.append(str);

			// Every line, including the last, gets a trailing newline; an empty stream gives an
			// empty string.
			buffer.append("\n");

		}

		return buffer.toString();

	}

}
