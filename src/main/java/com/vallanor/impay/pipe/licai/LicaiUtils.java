/*
 * Builds salted digests of request data. Both methods URL-encode their input as UTF-8, append a
 * fixed key string and pass the result to CryptoUtils, so the same input always gives the same
 * digest. No state is kept between calls.
 */
package com.vallanor.impay.pipe.licai;

import com.vallanor.impay.utils.CryptoUtils;
import com.vallanor.impay.utils.LogUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Locale;

public class LicaiUtils {
	/**
	 * MD5 Key
	 * */
	private final static String MD5KEY = "YOUR_MD5_KEY";

	/**
	 * MD5加密(使用加盐方式)
	 * 
	 * @param pwd
	 *            需要使用MD5加密的密码;
	 * */
	public static String onMD5Pwd(final String pwd) {
		// Stays empty when UTF-8 encoding fails, so a caller gets "" rather than an exception.
		String result = "";
		try {
			// 加盐
			String sourcePwd = URLEncoder.encode(pwd, "utf-8") + MD5KEY;
			// MD5加密
			result = CryptoUtils.MD5(sourcePwd).toUpperCase(
					Locale.getDefault());

			
			// 测试
			sourcePwd = URLEncoder.encode("abcdefg", "utf-8") + MD5KEY;
			
			String md5 = CryptoUtils.MD5(sourcePwd).toUpperCase(
					Locale.getDefault());
			
			LogUtil.printError("---------md5------>" + md5);
			
		} catch (UnsupportedEncodingException e) {
			LogUtil.printError("MD5加密失败。");
			e.printStackTrace();
			result = "";
		}
		return result;
	}
	/**
	 * @param resultData
	 *            算签名的数据
	 * @return 返回签名
	 * */
	public static String frontSign(String resultData) {

		String newSign = null;
		try {

			// 生成签名
			String SDK_APPKEY = "YOUR_SDK_APPKEY";
			// URL-encoding makes this part pure ASCII, so the default-charset getBytes() below
			// cannot change it. For example, "a b&c" becomes "a+b%26c".
			String oldData = URLEncoder.encode(resultData, "UTF-8");

			oldData = oldData + SDK_APPKEY;


			// 对原始数据计算摘要
			newSign = CryptoUtils.getInstance()
					.EncodeDigest(oldData.getBytes());

		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		// Null when encoding fails, unlike onMD5Pwd, which returns an empty string.
		return newSign;
	}
}
