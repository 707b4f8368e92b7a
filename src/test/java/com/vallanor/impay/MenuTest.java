/*
 * Base for tests that start MainMenuActivity from an explicit intent; start keeps the built
 * activity in a, and text and waitText read views from it. waitText polls up to 10000 ms until the
 * TextView shows exactly the expected string.
 */
package com.vallanor.impay;

import android.content.Intent;
import android.widget.TextView;

import com.vallanor.impay.activity.MainMenuActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Starts MainMenuActivity as the launcher does, logged in per start.properties. */
public abstract class MenuTest extends ServerTest {
	static final String PHONE = "13800000001";
	MainMenuActivity a;

	MainMenuActivity start(Intent i) {
		return a = Robolectric.buildActivity(MainMenuActivity.class, i).setup().get();
	}

	MainMenuActivity start() {
		return start(new Intent(RuntimeEnvironment.getApplication(), MainMenuActivity.class));
	}

	String text(int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	void waitText(int id, String s) {
		Idle.until(() -> s.equals(text(id)), 10000);
	}
}
