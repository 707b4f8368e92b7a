/*
 * Converts an amount in 分 to 元 text with two decimals: 1268800 becomes 12688.00.
 */
package com.vallanor.impay.utils;

import java.math.BigDecimal;

public class AmountUtils {

	/** 分 → 元, two decimals. */
	public static String changeF2Y(Long amount) throws Exception {
		return BigDecimal.valueOf(amount).movePointLeft(2).setScale(2).toPlainString();
	}
}
