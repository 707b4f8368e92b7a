/*
 * Reads the stored usage-instruction JSON through NoticeResponse.parseList, so usage instructions
 * and notices share one format and one parser.
 */
package com.vallanor.impay.protocol;

import java.util.ArrayList;

import org.json.simple.parser.ParseException;

import com.vallanor.impay.data.NoticeInfo;

/** Stored usage-instruction JSON ("intro"): {"list":[{"code","title","content","tag"}]}. */
public class IntroduceResponse {
	private ArrayList<NoticeInfo> list = new ArrayList<NoticeInfo>();

	public void parseResponse(String json) throws ParseException {
		// Replaces the list on each successful call. A parse error throws before the assignment,
		// so the previous list is kept.
		list = NoticeResponse.parseList(json);
	}

	public ArrayList<NoticeInfo> getList() {
		return list;
	}
}
