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

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
	@Test
	public void helpLoadsFeedbackPageThatClosesIt() throws Exception {
		RuntimeEnvironment.getApplication().getSharedPreferences("SETTINGINFOS", 0).edit().putString("BINDPHONENUM", "13912345678").commit();
		HelpActivity a = Robolectric.buildActivity(HelpActivity.class).setup().get();
		WebView web = (WebView) a.findViewById(R.id.webview);
		String[] url = shadowOf(web).getLastLoadedUrl().split("suggestionKey=");
		assertEquals("http://feedback.example:8007/#/home?", url[0]);
		JSONObject p = new JSONObject(new String(Base64.getDecoder().decode(url[1]), "UTF-8"));
		assertEquals("13912345678", p.getString("mobile_no"));
		assertEquals("feedback.feedback.create", p.getString("r"));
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
		for (int i = 1; i <= 14; i++) {
			a.findViewById(R.id.linearLayout1).performClick();
			assertEquals(i >= 7 ? 1 : 0, ShadowToast.shownToastCount());
		}
		assertEquals(a.getString(R.string.git_tag_number), ShadowToast.getTextOfLatestToast());
	}

	private static WeChatScanPayHelpActivity start(int type, String apn) {
		NetworkInfo n = type < 0 ? null : ShadowNetworkInfo.newInstance(DetailedState.CONNECTED, type, 0, true, State.CONNECTED);
		ShadowConnectivityManager cm = shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE));
		cm.setActiveNetworkInfo(n);
		if (n != null) {
			shadowOf(n).setExtraInfo(apn);
			cm.setNetworkInfo(type, n);
		}
		return Robolectric.buildActivity(WeChatScanPayHelpActivity.class).setup().get();
	}

	private static void closed(NetWorkUtil u) {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(d.isShowing());
		u.mNetWorkHandler.sendEmptyMessage(NetWorkUtil.CLOSEDIALOG);
		Idle.pass(20);
		assertFalse(d.isShowing());
	}

	@Test
	public void initNetworkDialogs() {
		start(ConnectivityManager.TYPE_WIFI, "ctwap");
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		WeChatScanPayHelpActivity a = start(-1, null);
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("没有可用的网络", shadowOf(d).getTitle());
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Idle.pass(20);
		assertFalse(d.isShowing());
		assertEquals(Settings.ACTION_WIRELESS_SETTINGS, shadowOf(a).getNextStartedActivityForResult().intent.getAction());
		NetWorkUtil u = new NetWorkUtil(a);
		assertFalse(u.checkNetwork());
		closed(u);

		a = start(ConnectivityManager.TYPE_MOBILE, "CTWAP");
		assertEquals(a.getString(R.string.msg_error_wap_used), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		u = new NetWorkUtil(a);
		assertFalse(u.checkNetwork());
		closed(u);
	}
}
