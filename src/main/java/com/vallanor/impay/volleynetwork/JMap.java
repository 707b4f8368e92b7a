/*
 * Collects name/value pairs in insertion order, each in its own one-entry map so names can repeat,
 * matching the list shape that RequestString's list overload reads.
 */
package com.vallanor.impay.volleynetwork;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @desction 以键值对的方式逐条添加数据到列表中
 */
public class JMap implements Cloneable, Serializable {
	private static final long serialVersionUID = 1L;
	public List<Map<String, Object>> list;

	public JMap() {
		list = new ArrayList<Map<String, Object>>();
	}

	public void putValues(String name, Object value) {
		Map<String, Object> dataMap = new HashMap<String, Object>();
		dataMap.put(name, value);
		list.add(dataMap);
	}
}
