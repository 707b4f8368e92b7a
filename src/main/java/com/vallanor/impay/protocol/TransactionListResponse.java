/*
 * Parses one page of the transaction-detail reply into the last-page flag, the transaction count
 * and the raw JSON object of each transaction, which is left unconverted for the caller.
 */
package com.vallanor.impay.protocol;

import java.util.ArrayList;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

/** GetJFPalDetail3 JSON: {"isLast","transactionCount","transactionInfo":[{…}]}. */
public class TransactionListResponse {
	private String isLast = "";
	private int transactionCount;
	private ArrayList<JSONObject> transactionInfoList = new ArrayList<JSONObject>();

	public void parseResponse(String json) throws ParseException {
		JSONObject obj = (JSONObject) new JSONParser().parse(json);
		Object last = obj.get("isLast");
		isLast = last == null ? "" : last.toString();
		Object count = obj.get("transactionCount");
		// The count may be a JSON number or a string: " 20" trims to 20, and a missing key gives
		// 0.
		transactionCount = count == null ? 0 : Integer.parseInt(count.toString().trim());
		// A fresh list on every parse keeps a reused instance from mixing pages, and it stays
		// empty when "transactionInfo" is missing.
		transactionInfoList = new ArrayList<JSONObject>();
		JSONArray infos = (JSONArray) obj.get("transactionInfo");
		if (infos != null) {
			for (Object info : infos) {
				transactionInfoList.add((JSONObject) info);
			}
		}
	}

	public String getIsLast() {
		return isLast;
	}

	public int getTransactionCount() {
		return transactionCount;
	}

	public ArrayList<JSONObject> getTransactionInfoList() {
		return transactionInfoList;
	}
}
