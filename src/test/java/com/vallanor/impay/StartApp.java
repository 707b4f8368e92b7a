/*
 * Opens a chosen screen against the local server, logged in through ServerTest, and gives it a few
 * seconds to load. It then draws the window into a PNG and prints every visible non-empty text.
 * The activity class and its String extras come from the activity and extras system properties.
 * The screen size comes from the Config qualifiers.
 */
package com.vallanor.impay;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.vallanor.impay.activity.MainMenuActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start command (mvn -B test -Dtest=StartApp): plays the host's part. Starts the server stand-in, logs in as
 * start.properties says, opens MainMenuActivity (or -Dactivity=class with -Dextras=key=value,...), waits for the
 * start-up answers, saves target/screens/main.png (or the screen's name) and prints the visible texts.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp extends ServerTest {
	@Test
	public void start() throws Exception {
		Class<?> screen = Class.forName(System.getProperty("activity", MainMenuActivity.class.getName()));
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
		// The extras property is split on commas and each pair at its first equals sign, so a=b=c
		// gives key a and value b=c. Pairs without = are skipped, and every value is put as a
		// String.
		for (String pair : System.getProperty("extras", "").split(",")) {
			if (pair.contains("=")) intent.putExtra(pair.substring(0, pair.indexOf('=')), pair.substring(pair.indexOf('=') + 1));
		}
		Activity a = (Activity) Robolectric.buildActivity(screen.asSubclass(Activity.class), intent).setup().get();
		// 400 steps of 10 ms give the screen about four seconds of wall time for its start-up
		// answers to arrive and be shown.
		for (int i = 0; i < 400; i++) {
			Idle.pass(10);
			Thread.sleep(10);
		}
		View decor = a.getWindow().getDecorView();
		// The bitmap takes the decor view's laid-out size, so the PNG shows the whole window as
		// the qualifiers sized it.
		Bitmap bmp = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bmp));
		// Only MainMenuActivity is saved as main.png; any other screen is named by its simple
		// class name.
		File png = new File("target/screens", screen == MainMenuActivity.class ? "main.png" : screen.getSimpleName() + ".png");
		png.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(png)) {
			bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screen: " + png.getAbsolutePath());
		printTexts(decor);
	}

	private static void printTexts(View v) {
		// isShown is false when any ancestor is not visible, so hidden branches are skipped whole.
		if (!v.isShown()) return;
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) System.out.println("text: " + ((TextView) v).getText());
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) printTexts(((ViewGroup) v).getChildAt(i));
		}
	}
}
