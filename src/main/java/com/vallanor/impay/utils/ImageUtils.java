/*
 * Renders a view into an ARGB bitmap and saves bitmaps as JPEG files in the public pictures
 * folder. Each saved file is sent to the media scanner, and its path and file Uri go to an
 * optional listener.
 */
package com.vallanor.impay.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Environment;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageUtils {

	public interface OnScanResultListener {
		void onSuccess(String sdpath, Uri uri);
	}

	/** Draws the view into a bitmap; a view not laid out yet is measured first. */
	public static Bitmap convertMeasureBitmap(View view) {
		int w = view.getWidth();
		int h = view.getHeight();
		if (w == 0 || h == 0) {
			// UNSPECIFIED lets the view take the size it wants, and layout then gives it those
			// bounds so that draw paints at that size. A zero result still makes createBitmap
			// throw.
			int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
			view.measure(spec, spec);
			w = view.getMeasuredWidth();
			h = view.getMeasuredHeight();
			view.layout(0, 0, w, h);
		}
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		return bitmap;
	}

	/** Saves the bitmap as JPEG into the pictures folder, has it media-scanned and tells the listener. */
	public static Uri saveImage(Context context, Bitmap bitmap, OnScanResultListener listener) {
		File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
		dir.mkdirs();
		// The current millisecond names the file, so two saves in the same millisecond write to
		// one file.
		File file = new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
		try {
			FileOutputStream out = new FileOutputStream(file);
			try {
				bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
			} finally {
				out.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
			// On a write failure no broadcast is sent and the listener is not called.
			return null;
		}
		Uri uri = Uri.fromFile(file);
		context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
		// The listener runs right after the broadcast is sent, not when the scan finishes.
		if (listener != null) {
			listener.onSuccess(file.getAbsolutePath(), uri);
		}
		return uri;
	}
}
