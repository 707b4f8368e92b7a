/*
 * One shared instance computes lowercase-hex MD5 digests, formats the current date and time, and
 * keeps a six-digit transaction counter. Callers bump the counter with setTransLogUpdate and read
 * it with getTransLogNo.
 */
package com.vallanor.impay.utils;

import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class CryptoUtils {
	private static CryptoUtils instance;
	private int transLogNo = 0;

	private CryptoUtils() {
	}

	public static synchronized CryptoUtils getInstance() {
		if (instance == null) {
			instance = new CryptoUtils();
		}
		return instance;
	}

	// MD5摘要，小写十六进制
	public String EncodeDigest(byte[] data) {
		try {
			byte[] d = MessageDigest.getInstance("MD5").digest(data);
			StringBuilder sb = new StringBuilder();
			for (byte b : d) {
				// Masking with 0xff keeps negative bytes positive, so each of the 16 digest bytes
				// gives two hex digits, 32 in all.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	public static String MD5(String src) {
		try {
			return getInstance().EncodeDigest(src.getBytes("UTF-8"));
		} catch (java.io.UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
	}

	public String getTransDate() {
		// A new formatter is built on each call, so concurrent callers share no SimpleDateFormat
		// state.
		return new SimpleDateFormat("yyyyMMdd", Locale.CHINA).format(new Date());
	}

	public String getTransTime() {
		return new SimpleDateFormat("HHmmss", Locale.CHINA).format(new Date());
	}

	// true时流水号加一，999999之后回到000001
	public synchronized void setTransLogUpdate(boolean update) {
		if (update) {
			transLogNo = transLogNo >= 999999 ? 1 : transLogNo + 1;
		}
	}

	public synchronized String getTransLogNo() {
		// Zero-padded to six digits: 41 gives 000041, and before any update the value is 000000.
		return String.format(Locale.US, "%06d", transLogNo);
	}
}
