/*
 * Checks several standalone screens under the plain Robolectric runner, without the server base
 * class. It covers the help page's feedback URL and JavaScript close hook, the version screen's
 * tap counter, and the network dialogs shown at start-up. start() sets the shadow
 * ConnectivityManager's active network, or none when type is negative, with an APN extra before
 * launching a screen, so the screen's check sees that state. showing() and closed() find visible
 * alert dialogs and dismiss them through NetWorkUtil's handler.
 */
package com.vallanor.impay;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.net.*;
import android.net.NetworkInfo.*;
import android.provider.Settings;
import android.webkit.*;
import android.widget.TextView;

import com.vallanor.impay.activity.*;
import com.vallanor.impay.ui.jfpal_normal.R;
import com.vallanor.impay.volleynetwork.NetWorkUtil;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

import java.lang.reflect.Method;
import java.util.Base64;
import java.util.List;
import java.util.function.Predicate;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
	@Test
	public void helpLoadsFeedbackPageThatClosesIt() throws Exception {
		RuntimeEnvironment.getApplication().getSharedPreferences("SETTINGINFOS", 0).edit().putString("BINDPHONENUM", "13912345678").commit();
		HelpActivity a = Robolectric.buildActivity(HelpActivity.class).setup().get();
		WebView web = (WebView) a.findViewById(R.id.webview);
		// The text after suggestionKey= is Base64 JSON carrying the bound phone number and the r
		// value.
		String[] url = shadowOf(web).getLastLoadedUrl().split("suggestionKey=");
		assertEquals("https://feedback.example:8007/#/home?", url[0]);
		JSONObject p = new JSONObject(new String(Base64.getDecoder().decode(url[1]), "UTF-8"));
		assertEquals("13912345678", p.getString("mobile_no"));
		assertEquals("feedback.feedback.create", p.getString("r"));
		// The bridge is registered as jstonative; closeThisPage needs @JavascriptInterface to be
		// callable from page script, and setAccessible allows the call even if the class is not
		// public.
		Object js = shadowOf(web).getJavascriptInterface("jstonative");
		Method close = js.getClass().getMethod("closeThisPage");
		assertNotNull(close.getAnnotation(JavascriptInterface.class));
		assertFalse(a.isFinishing());
		close.setAccessible(true);
		close.invoke(js);
		assertTrue(a.isFinishing());
	}

	@Test
	public void versionNameAndSeventhTapOnlyToastsTag() {
		VersionActivity a = Robolectric.buildActivity(VersionActivity.class).setup().get();
		assertEquals("版本号：1.0", ((TextView) a.findViewById(R.id.tv_version)).getText().toString());
		// Only the seventh tap toasts: the count stays at 1 through tap 14, so later taps show
		// nothing more.
		for (int i = 1; i <= 14; i++) {
			a.findViewById(R.id.linearLayout1).performClick();
			assertEquals(i >= 7 ? 1 : 0, ShadowToast.shownToastCount());
		}
		assertEquals(a.getString(R.string.git_tag_number), ShadowToast.getTextOfLatestToast());
	}

	private static WeChatScanPayHelpActivity start(int type, String apn) {
		return start(WeChatScanPayHelpActivity.class, type, apn);
	}

	private static <T extends android.app.Activity> T start(Class<T> screen, int type, String apn) {
		// A negative type leaves no active network; otherwise the APN goes into extra info and the
		// network is also registered under its type.
		NetworkInfo n = type < 0 ? null : ShadowNetworkInfo.newInstance(DetailedState.CONNECTED, type, 0, true, State.CONNECTED);
		ShadowConnectivityManager cm = shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE));
		cm.setActiveNetworkInfo(n);
		if (n != null) {
			shadowOf(n).setExtraInfo(apn);
			cm.setNetworkInfo(type, n);
		}
		return Robolectric.buildActivity(screen).setup().get();
	}

	private static void closed(NetWorkUtil u) {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(d.isShowing());
		// A CLOSEDIALOG message dismisses the latest dialog; Idle.pass lets the handler run first.
		u.mNetWorkHandler.sendEmptyMessage(NetWorkUtil.CLOSEDIALOG);
		Idle.pass(20);
		assertFalse(d.isShowing());
	}

	@Test
	public void initNetworkDialogs() {
		// Wi-Fi with a wap-style APN shows nothing, so the APN matters only on mobile.
		start(ConnectivityManager.TYPE_WIFI, "ctwap");
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		// MainMenuActivity and its home tab both ask; only the first check shows a dialog
		MainMenuActivity m = start(MainMenuActivity.class, -1, null);
		List<AlertDialog> offline = showing(x -> "没有可用的网络".equals(shadowOf(x).getTitle()));
		assertEquals(1, offline.size());
		// The positive button sends the user to wireless settings for a result.
		offline.get(0).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Idle.pass(20);
		assertEquals(Settings.ACTION_WIRELESS_SETTINGS, shadowOf(m).getNextStartedActivityForResult().intent.getAction());
		start(MainMenuActivity.class, ConnectivityManager.TYPE_MOBILE, "ctwap");
		assertEquals(1, showing(x -> m.getString(R.string.msg_error_wap_used).equals(shadowOf(x).getMessage())).size());

		WeChatScanPayHelpActivity a = start(-1, null);
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("没有可用的网络", shadowOf(d).getTitle());
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Idle.pass(20);
		assertFalse(d.isShowing());
		assertEquals(Settings.ACTION_WIRELESS_SETTINGS, shadowOf(a).getNextStartedActivityForResult().intent.getAction());
		// checkNetwork reports false for the same state, and closed() then confirms that
		// CLOSEDIALOG hides the latest dialog.
		NetWorkUtil u = new NetWorkUtil(a);
		assertFalse(u.checkNetwork());
		closed(u);

		// Upper-case CTWAP also brings the wap warning, so the APN match ignores case.
		a = start(ConnectivityManager.TYPE_MOBILE, "CTWAP");
		assertEquals(a.getString(R.string.msg_error_wap_used), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		u = new NetWorkUtil(a);
		assertFalse(u.checkNetwork());
		closed(u);
	}

	private static List<AlertDialog> showing(Predicate<AlertDialog> which) {
		// Keeps only shown AlertDialogs that are still visible and match the predicate.
		return ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof AlertDialog && d.isShowing())
				.map(d -> (AlertDialog) d).filter(which).collect(Collectors.toList());
	}
}
