/*
 * Parses JSON with a new Gson on each call, into either a class or a generic Type.
 */
package com.vallanor.impay.utils;

import com.google.gson.Gson;

import java.lang.reflect.Type;

public class JsonAdapter {

	public static <T> T getBaseBean(String json, Class<T> clazz) {
		return new Gson().fromJson(json, clazz);
	}

	public static Object getListBean(String json, Type type) {
		return new Gson().fromJson(json, type);
	}
}
