package com.vallanor.impay.utils;

import android.content.Context;

/** Reads "authFlag" from SETTINGINFOS, as AuthFlagUtil does. */
public class ValidateUtil {

	/** Real-name authentication done: flag "3" or "D". */
	public static boolean isAuthRealName(Context context) {
		String authFlag = authFlag(context);
		return authFlag.equals("3") || authFlag.equals("D");
	}

	/** Allowed to pay/collect: flag "2", "3" or "D". */
	public static boolean isAllowPay(Context context) {
		String authFlag = authFlag(context);
		return authFlag.equals("2") || authFlag.equals("3") || authFlag.equals("D");
	}

	private static String authFlag(Context context) {
		return context.getSharedPreferences("SETTINGINFOS", Context.MODE_PRIVATE).getString("authFlag", "0");
	}
}
