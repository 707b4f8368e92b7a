/*
 * Mutable holder for one notice entry, filled field by field through its setters by
 * NoticeResponse.parseList.
 */
package com.vallanor.impay.data;

/** One notice or usage-instruction entry; tag 1 = new notice. */
public class NoticeInfo {
	private String code;
	private String title;
	private String content;
	/**
	 * Primitive int, so parseList leaves it 0 when the entry has no "tag" key.
	 */
	private int tag;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public int getTag() {
		return tag;
	}

	public void setTag(int tag) {
		this.tag = tag;
	}
}
