/*
 * Drives MainMenuActivity's bottom tabs and Back against the local server. It checks which
 * fragment sits in the activity's fragments list at MainMenuActivity.currTab. Tests change login
 * and real-name flags in the shared settings before start() so the screen reads them as it opens.
 * Each click and Back is followed by Idle.pass before any assert looks at the fragments.
 */
package com.vallanor.impay;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.vallanor.impay.activity.AccountManageActivity;
import com.vallanor.impay.activity.AccountManageMoreActivity2;
import com.vallanor.impay.activity.HomeActivity;
import com.vallanor.impay.activity.LoginActivity;
import com.vallanor.impay.activity.MainMenuActivity;
import com.vallanor.impay.activity.UploadIDActivity;
import com.vallanor.impay.ui.AccountUIBottom2;
import com.vallanor.impay.ui.jfpal_normal.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** MainMenuActivity's tabs, Back and the account and licai tabs against the server stand-in. */
public class TabsTest extends MenuTest {
	void click(int id) {
		a.findViewById(id).performClick();
		Idle.pass(100);
	}

	void back() {
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		Idle.pass(100);
	}

	void assertShown(Class<?> tab) {
		// currTab is read from the class, not the instance, so it holds whichever tab was selected
		// last.
		Fragment f = a.fragments.get(MainMenuActivity.currTab);
		// A tab counts as shown only if its fragment has the expected class, is attached and is
		// not hidden. Several tabs share a fragment class, so this check alone can't tell them
		// apart.
		assertTrue(tab.isInstance(f) && f.isAdded() && !f.isHidden());
	}

	static List<String> texts(View v, List<String> out) {
		if (v instanceof TextView) out.add(((TextView) v).getText().toString());
		// Collects every TextView's text depth-first, hidden ones included, unlike
		// StartApp.printTexts.
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), out);
		return out;
	}

	@Test
	public void tabsAskForLoginThenOpen() {
		settings.edit().putBoolean("isLogin", false).commit();
		start();
		ShadowActivity.IntentForResult login = null;
		// While logged out, each of these four tabs must start LoginActivity for a result with
		// request code 0 and leave Home shown.
		for (int id : new int[] { R.id.img_left_menu, R.id.ll_licai, R.id.ll_more, R.id.ll_account }) {
			click(id);
			login = shadowOf(a).getNextStartedActivityForResult();
			assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());
			assertEquals(0, login.requestCode);
			assertShown(HomeActivity.class);
		}
		settings.edit().putBoolean("isLogin", true).commit();
		// Only the last login request is answered. With isLogin now true, the tab that asked last,
		// the account tab, opens.
		shadowOf(a).receiveResult(login.intent, Activity.RESULT_OK, new Intent());
		Idle.pass(100);
		assertShown(AccountManageMoreActivity2.class);
	}

	@Test
	public void tabsOpenWhenLoggedInAndBackReturnsHome() {
		start();
		click(R.id.img_left_menu);
		assertShown(AccountManageMoreActivity2.class);
		back();
		assertShown(HomeActivity.class);
		click(R.id.ll_licai);
		assertShown(AccountManageActivity.class);
		back();
		assertShown(HomeActivity.class);
		click(R.id.ll_account);
		assertShown(AccountManageMoreActivity2.class);
		back();
		assertShown(HomeActivity.class);
		click(R.id.ll_more);
		assertShown(AccountManageActivity.class);
		// Index 3 tells the more tab apart from licai, which shows the same fragment class.
		assertEquals(3, MainMenuActivity.currTab);
		click(R.id.ll_home);
		assertShown(HomeActivity.class);
		back();
		// Back on Home only shows the confirm-exit toast, and the activity must keep running.
		assertEquals(a.getString(R.string.text_confirm_exit), ShadowToast.getTextOfLatestToast());
		assertFalse(a.isFinishing());
	}

	@Test
	public void accountTabShowsTotalAndActionRows() {
		start();
		// The start-up answers, here the T0 amount, must be in before the account tab is opened.
		waitText(R.id.tv_t0_amount, "5000.00");
		click(R.id.ll_account);
		// Index 1 of the fragments list is taken as the account page.
		View page = a.fragments.get(1).getView();
		// 12688.00 is the account total the page must show. It arrives by request, so the test
		// polls with a limit of 10000.
		Idle.until(() -> texts(page, new ArrayList<>()).contains("12688.00"), 10000);
		for (AccountUIBottom2 action : AccountUIBottom2.getMainActionList()) {
			assertTrue(texts(page, new ArrayList<>()).contains(action.getActionName()));
		}
	}

	@Test
	public void licaiTabAsksForRealName() {
		// authFlag 0 makes the licai tab ask for real-name details instead of opening.
		settings.edit().putString("authFlag", "0").commit();
		start();
		click(R.id.ll_licai);
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(a.getString(R.string.text_fill_user_info_first2), shadowOf(d).getMessage().toString());
		// The dialog's positive button must lead to UploadIDActivity.
		d.getButton(Dialog.BUTTON_POSITIVE).performClick();
		Idle.pass(50);
		assertEquals(UploadIDActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}
}
