// Stand-in for the liveness-detection SDK's file helpers (result folder and its images).
package com.sensetime.liveness.util;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

public class Utils {
	public static String storageFolder = Environment.getExternalStorageDirectory().getAbsolutePath() + "/liveness/";

	/** File names of the images in the folder, or null when the folder can't be listed. */
	public static List<String> getImageListName(String folder) {
		String[] names = new File(folder).list();
		if (names == null) {
			return null;
		}
		List<String> list = new ArrayList<String>();
		for (String name : names) {
			String lower = name.toLowerCase();
			if (lower.endsWith(".jpg") || lower.endsWith(".jpeg") || lower.endsWith(".png")) {
				list.add(name);
			}
		}
		Collections.sort(list);
		return list;
	}

	/** The decoded image file, or null. */
	public static Bitmap getLoacalBitmap(String path) {
		return BitmapFactory.decodeFile(path);
	}
}
