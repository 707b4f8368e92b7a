/*
 * Writes error and info lines to the Android log, under the tag impay unless the caller passes its
 * own tag.
 */
package com.vallanor.impay.utils;

import android.util.Log;

public class LogUtil {
	private static final String TAG = "impay";

	public static void printError(String msg) {
		Log.e(TAG, msg);
	}

	public static void printError(String tag, String msg) {
		Log.e(tag, msg);
	}

	public static void printInfo(String msg) {
		Log.i(TAG, msg);
	}

	public static void printInfo(String tag, String msg) {
		Log.i(tag, msg);
	}
}
