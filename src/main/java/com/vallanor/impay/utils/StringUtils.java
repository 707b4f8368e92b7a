package com.vallanor.impay.utils;

public class StringUtils {

	public static boolean isBlank(String s) {
		return s == null || s.trim().length() == 0;
	}

	/** First four and last four digits with "****" between. */
	public static String disposeBankAccount(String account) {
		return account.substring(0, 4) + "****" + account.substring(account.length() - 4);
	}
}
