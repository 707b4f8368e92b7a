/*
 * Returns "-1" whatever application name is passed.
 */
package com.vallanor.impay.volleynetwork;

public class TokenApprove {
	// 无固定会话码的请求返回-1，使用保存的token
	public static String getCheckForToken(String application) {
		return "-1";
	}
}
