/*
 * Robolectric tests of the home tab that MainMenuActivity shows: banner timing, balance display
 * and caching, the one-time pull hint, the real-name row, the update prompt, and the start-up
 * queries whose answers land in ACache and shared preferences. Each test drives the screen through
 * the inherited start, wait and text helpers, then checks views, dialogs, started intents, logs
 * and broadcasts.
 */
package com.vallanor.impay;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;

import com.vallanor.impay.activity.MainMenuActivity;
import com.vallanor.impay.activity.RealNameAuthStatusActivity;
import com.vallanor.impay.activity.UploadIDActivity;
import com.vallanor.impay.adapter.ImageAdapter;
import com.vallanor.impay.data.UpdateInfo;
import com.vallanor.impay.ui.jfpal_normal.R;
import com.vallanor.impay.utils.ACache;
import com.vallanor.impay.view.MaskDialog;
import com.vallanor.impay.view.ViewFlow;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

/** The home tab and the start-up requests of MainMenuActivity against the server stand-in. */
public class HomeTest extends MenuTest {
	/**
	 * The home container must fill before the banner is examined. The first change of selection is
	 * then awaited, and the next change must come after 4400 ms but by 4600 ms, which brackets a
	 * 4500 ms span.
	 */
	@Test
	public void homeShowsBothGridsAndBannerAdvancingEvery4500ms() {
		start();
		Idle.until(() -> ((ViewGroup) a.findViewById(R.id.vp_home_container)).getChildCount() > 0, 5000);
		// The finance grid must list at least ten entries.
		assertTrue(((GridView) a.findViewById(R.id.finance_scroll_gridview)).getAdapter().getCount() >= 10);
		ViewFlow flow = a.findViewById(R.id.viewflow);
		assertTrue(flow.getAdapter() instanceof ImageAdapter);
		View first = flow.getSelectedView();
		Idle.until(() -> flow.getSelectedView() != first, 8000);
		View second = flow.getSelectedView();
		Idle.pass(4400);
		assertSame(second, flow.getSelectedView());
		Idle.pass(200);
		assertNotSame(second, flow.getSelectedView());
	}

	/**
	 * The balance shown as 12688.00 must be cached in 分 as 1268800 under ACTION_SAVE_ACCOUNT_DATA,
	 * the reverse of changeF2Y's two-place shift.
	 */
	@Test
	public void autoRefreshShowsBalanceAndCachesIt() {
		start();
		waitText(R.id.accountOutSumText2, "12688.00");
		assertEquals("1268800", ACache.get(a).getAsString("ACTION_SAVE_ACCOUNT_DATA"));
	}

	@Test
	public void cachedAmountIsShownWithoutRequest() {
		// Cached for 10 s through ACache's deadline, 4200 shows as 42.00. The text is unchanged
		// 3000 ms later, so no answer overwrote it.
		ACache.get(RuntimeEnvironment.getApplication()).put("ACTION_SAVE_ACCOUNT_DATA", "4200", 10);
		start();
		waitText(R.id.accountOutSumText2, "42.00");
		Idle.pass(3000);
		assertEquals("42.00", text(R.id.accountOutSumText2));
	}

	/**
	 * Clicking the mask's root view dismisses it, as MaskDialog.Builder sets up. A second start
	 * shows no new dialog, but a different BINDPHONENUM brings a fresh MaskDialog, so the hint is
	 * remembered per phone number.
	 */
	@Test
	public void pullHintShownOncePerPhone() {
		start();
		MaskDialog mask = (MaskDialog) ShadowDialog.getLatestDialog();
		assertTrue(mask.isShowing());
		((ViewGroup) mask.findViewById(android.R.id.content)).getChildAt(0).performClick();
		assertFalse(mask.isShowing());
		start();
		assertSame(mask, ShadowDialog.getLatestDialog());
		settings.edit().putString("BINDPHONENUM", "13800000002").commit();
		start();
		assertNotSame(mask, ShadowDialog.getLatestDialog());
		assertTrue(ShadowDialog.getLatestDialog() instanceof MaskDialog);
	}

	/**
	 * With flag 0 the auth row shows, the account sum hides, and a tap opens UploadIDActivity.
	 * Flag 4 plus the AuthStateBroadcastReceiver broadcast changes the text to the failure
	 * message, and a tap then opens RealNameAuthStatusActivity carrying the flag.
	 */
	@Test
	public void authRowPerFlagTapAndBroadcast() {
		settings.edit().putString("authFlag", "0").commit();
		start();
		assertEquals(View.VISIBLE, a.findViewById(R.id.authStateLay).getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.accountAllSumLay2).getVisibility());
		assertEquals("请完成实名认证", text(R.id.authStateTv));
		a.findViewById(R.id.authStateLay).performClick();
		assertEquals(UploadIDActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		settings.edit().putString("authFlag", "4").commit();
		a.sendBroadcast(new Intent("AuthStateBroadcastReceiver"));
		waitText(R.id.authStateTv, "认证失败");
		a.findViewById(R.id.authStateLay).performClick();
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(RealNameAuthStatusActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("4", next.getStringExtra("authFlag"));
	}

	@Test
	public void t0AmountShown() {
		start();
		waitText(R.id.tv_t0_amount, "5000.00");
	}

	/**
	 * The 90-day flag ends true for PHONE and false for 13800000002. The cached bind-card JSON
	 * must hold resultCode 0, and no log message may contain the cached text.
	 */
	@Test
	public void bindCardInfoCachedAnd90DayFlag() throws Exception {
		start();
		Idle.until(() -> settings.contains(PHONE + "is_more_90day"), 10000);
		assertTrue(settings.getBoolean(PHONE + "is_more_90day", false));
		String cached = ACache.get(a).getAsString("UserBindCardInfo" + PHONE);
		assertEquals("0", new JSONObject(cached).getString("resultCode"));
		for (ShadowLog.LogItem l : ShadowLog.getLogs()) assertFalse(String.valueOf(l.msg).contains(cached));
		settings.edit().putString("BINDPHONENUM", "13800000002").commit();
		start();
		Idle.until(() -> settings.contains("13800000002is_more_90day"), 10000);
		assertFalse(settings.getBoolean("13800000002is_more_90day", true));
	}

	/**
	 * Two of the three saved notices have tag 1, so the welcome text counts 2 new messages after
	 * the tail digits 0001, and the icon switches to notice_alert1.
	 */
	@Test
	public void welcomeTextCountsUnreadNotices() {
		settings.edit().putString("notice" + PHONE, "{\"list\":[{\"code\":\"1\",\"tag\":1},{\"code\":\"2\",\"tag\":0},{\"code\":\"3\",\"tag\":1}]}").commit();
		start();
		assertEquals("欢迎回来，尾号0001，您有2条新消息", text(R.id.tv_info));
		ImageView icon = a.findViewById(R.id.img_message_num);
		assertEquals(R.drawable.notice_alert1, shadowOf(icon.getDrawable()).getCreatedFromResId());
	}

	/**
	 * Status 2 gives a cancelable dialog with a visible negative button. Status 3 gives neither,
	 * and its positive button also finishes the activity. Both statuses open the download link.
	 */
	@Test
	public void updatePromptOptionalAndForced() {
		UpdateInfo u = new UpdateInfo();
		u.setVersion("2.1");
		u.setDownload_link("http://localhost/app.apk");
		u.setMessage("新功能");
		for (int status : new int[] { 2, 3 }) {
			u.setUpdate_status(status);
			start(new Intent(RuntimeEnvironment.getApplication(), MainMenuActivity.class).putExtra("updateInfo", u));
			AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
			assertTrue(shadowOf(d).getMessage().toString().contains("V2.1\n新功能"));
			assertEquals(status == 2, shadowOf(d).isCancelable());
			assertEquals(status == 2, d.getButton(Dialog.BUTTON_NEGATIVE).getVisibility() == View.VISIBLE);
			d.getButton(Dialog.BUTTON_POSITIVE).performClick();
			Idle.pass(50);
			assertEquals("http://localhost/app.apk", shadowOf(a).getNextStartedActivity().getDataString());
			assertEquals(status == 3, a.isFinishing());
		}
	}

	/**
	 * The mEXMLData field is awaited until it holds the parsed GetUserMugshot.Rsp answer with
	 * result 0000.
	 */
	@Test
	public void mugshotQueriedOnItsThread() {
		start();
		Idle.until(() -> a.mEXMLData != null, 10000);
		assertEquals("GetUserMugshot.Rsp", a.mEXMLData.getApplication());
		assertEquals("0000", a.mEXMLData.getResultValue());
	}

	@Test
	public void scoreServerAnswerSetsQixinFlag() {
		start();
		Idle.until(() -> settings.getBoolean(PHONE + "is_show_qixin", false), 10000);
		assertEquals(1, qixinBroadcasts());

		settings.edit().putString("BINDPHONENUM", "13800000002").commit();
		start();
		Idle.until(() -> settings.contains("13800000002is_show_qixin"), 10000);
		assertFalse(settings.getBoolean("13800000002is_show_qixin", true));
		assertEquals(1, qixinBroadcasts());

		settings.edit().putString("BINDPHONENUM", PHONE).putString("qx_url", "http://127.0.0.1:1/qx-score/").commit();
		start();
		Idle.until(() -> !settings.getBoolean(PHONE + "is_show_qixin", true), 10000);
		assertEquals(1, qixinBroadcasts());
	}

	/**
	 * Counts every broadcast with action qixinfenBroadcastReceiver sent through the application
	 * since the test began, so the total accumulates across starts.
	 */
	private static long qixinBroadcasts() {
		return shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
				.filter(i -> "qixinfenBroadcastReceiver".equals(i.getAction())).count();
	}
}
