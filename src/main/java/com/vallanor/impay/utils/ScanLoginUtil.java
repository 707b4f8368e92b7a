/*
 * Tells whether scanned text starts with the scan-login link prefix.
 */
package com.vallanor.impay.utils;

public class ScanLoginUtil {
	private static final String LOGIN_PREFIX = "impay://scanlogin?";

	public static boolean isScanLogin(String text) {
		return text.startsWith(LOGIN_PREFIX);
	}
}
