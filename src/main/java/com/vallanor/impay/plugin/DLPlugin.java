package com.vallanor.impay.plugin;

import java.io.File;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class DLPlugin {
	/** Hands the plugin apk in the app's files folder to the system installer. */
	public static void statrtToYoumiApk(Context context, String mobile, String realName, String apkName) {
		File apk = new File(context.getFilesDir(), apkName);
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
		intent.putExtra("mobile", mobile);
		intent.putExtra("realName", realName);
		context.startActivity(intent);
	}
}
