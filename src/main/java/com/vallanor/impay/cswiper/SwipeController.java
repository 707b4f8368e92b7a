package com.vallanor.impay.cswiper;

import android.content.Context;
import android.util.SparseArray;

public class SwipeController {
	private static final SparseArray<String> SHORT_NAMES = new SparseArray<String>();
	static {
		SHORT_NAMES.put(8193, "音频");
		SHORT_NAMES.put(8194, "蓝牙");
		SHORT_NAMES.put(8195, "IC卡");
	}

	/** Short name of the card-reader type; a generic name for unknown types. */
	public static String getSwipeShortNameForType(Context context, int deviceType) {
		return SHORT_NAMES.get(deviceType, "通用");
	}
}
