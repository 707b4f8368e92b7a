/*
 * Reads the pool-balance reply into three strings that are never null after parsing; "" stands for
 * any absent field.
 */
package com.vallanor.impay.protocol;

import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

/** GetKDPalPoolBalance JSON: {"resultCode","message","isAvailableState"}. */
public class PoolBalanceResponse {
	private String resultCode = "";
	private String message = "";
	private String isAvailableState = "";

	public void parseResponse(String json) throws ParseException {
		// an error reply may carry no JSON: read as unreadable
		JSONObject obj = (JSONObject) new JSONParser().parse(json == null ? "" : json);
		resultCode = text(obj.get("resultCode"));
		message = text(obj.get("message"));
		isAvailableState = text(obj.get("isAvailableState"));
	}

	private static String text(Object value) {
		return value == null ? "" : value.toString();
	}

	public String getResultCode() {
		return resultCode;
	}

	public String getMessage() {
		return message;
	}

	public String getIsAvailableState() {
		return isAvailableState;
	}

	/**
	 * Lets a caller overwrite the availability flag after parsing; the next parseResponse replaces
	 * it again.
	 */
	public void setIsAvailableState(String isAvailableState) {
		this.isAvailableState = isAvailableState;
	}
}
