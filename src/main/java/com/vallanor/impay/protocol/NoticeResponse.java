/*
 * Turns the stored notice JSON into a list of NoticeInfo objects. The parsing lives in the
 * package-private parseList, which IntroduceResponse also calls.
 */
package com.vallanor.impay.protocol;

import java.util.ArrayList;
import java.util.List;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

import com.vallanor.impay.data.NoticeInfo;

/** Stored notice JSON: {"list":[{"code","title","content","tag"}]}. */
public class NoticeResponse {
	private ArrayList<NoticeInfo> list = new ArrayList<NoticeInfo>();

	public void parseResponse(String json) throws ParseException {
		list = parseList(json);
	}

	public List getList() {
		return list;
	}

	/**
	 * Throws ParseException for text that is not JSON, and ClassCastException when the top level
	 * or an entry is not an object. A missing "list" key gives an empty list.
	 */
	static ArrayList<NoticeInfo> parseList(String json) throws ParseException {
		JSONObject obj = (JSONObject) new JSONParser().parse(json);
		ArrayList<NoticeInfo> result = new ArrayList<NoticeInfo>();
		JSONArray items = (JSONArray) obj.get("list");
		if (items != null) {
			for (Object item : items) {
				JSONObject o = (JSONObject) item;
				NoticeInfo info = new NoticeInfo();
				info.setCode(text(o.get("code")));
				info.setTitle(text(o.get("title")));
				info.setContent(text(o.get("content")));
				Object tag = o.get("tag");
				// The tag may be a JSON number or a string: " 1" trims to 1, and a missing tag
				// becomes 0.
				info.setTag(tag == null ? 0 : Integer.parseInt(tag.toString().trim()));
				result.add(info);
			}
		}
		return result;
	}

	private static String text(Object value) {
		// Keeps a missing key as null rather than turning it into the text "null".
		return value == null ? null : value.toString();
	}
}
