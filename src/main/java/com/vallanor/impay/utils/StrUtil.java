/*
 * True for null or zero-length strings; whitespace counts as content.
 */
package com.vallanor.impay.utils;

public class StrUtil {

	public static boolean isEmpty(String s) {
		return s == null || s.length() == 0;
	}
}
