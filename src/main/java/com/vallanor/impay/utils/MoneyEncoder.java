package com.vallanor.impay.utils;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class MoneyEncoder {

	/** 元 (with or without "￥") → twelve-digit zero-padded 分. */
	public static String encodeToPost(String amount) {
		long fen = new BigDecimal(amount.replace("￥", "").trim()).movePointRight(2)
				.setScale(0, RoundingMode.HALF_UP).longValue();
		return String.format("%012d", fen);
	}

	/** 分 → "￥" + 元 with two decimals. */
	public static String decodeFormat(String amount) {
		return "￥" + new BigDecimal(amount.trim()).movePointLeft(2).setScale(2, RoundingMode.HALF_UP).toPlainString();
	}
}
