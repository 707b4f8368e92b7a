/*
 * Parses the bank-card list reply and keeps only bankCount, which is 0 when the key is absent.
 */
package com.vallanor.impay.protocol;

import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

/** GetBankCardList2 JSON: {"bankCount","bankInfo":[…]}. */
public class BankQueryResponseMessage {
	private int bankCount;

	public void parseResponse(String json) throws ParseException {
		JSONObject obj = (JSONObject) new JSONParser().parse(json);
		Object count = obj.get("bankCount");
		// The count may arrive as a JSON number or as a string. toString followed by trim handles
		// both, so " 3" gives 3, while non-numeric text throws NumberFormatException.
		bankCount = count == null ? 0 : Integer.parseInt(count.toString().trim());
	}

	public int getBankCount() {
		return bankCount;
	}
}
