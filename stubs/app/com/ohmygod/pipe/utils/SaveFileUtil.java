// Stand-in for the outside "pipe" library's stored-user helper: reads the logged-in phone number.
package com.ohmygod.pipe.utils;

import android.content.Context;

public class SaveFileUtil {
	private Context context;

	public SaveFileUtil(Context context) {
		this.context = context;
	}

	public String getPhone() {
		return context.getSharedPreferences("SETTINGINFOS", Context.MODE_PRIVATE).getString("BINDPHONENUM", "");
	}
}
