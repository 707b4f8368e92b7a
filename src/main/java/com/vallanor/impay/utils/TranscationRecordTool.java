package com.vallanor.impay.utils;

public class TranscationRecordTool {

	/** Part i of a "|"-separated value; the whole value when it has no such part. */
	public String getSplit(String value, int i) {
		String[] parts = value.split("\\|", -1);
		return i < parts.length ? parts[i] : value;
	}
}
