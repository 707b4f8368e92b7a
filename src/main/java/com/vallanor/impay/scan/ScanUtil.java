/*
 * Reads a QR code or barcode from a stored picture. pickPictureFromAblum opens the gallery picker,
 * and the activity passes its onActivityResult arguments to getPhotoPath to get a file path.
 * scanningImage then decodes that file on the calling thread, scaling large images down first.
 */
package com.vallanor.impay.scan;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.util.EnumMap;
import java.util.Map;

/** Reading a QR/barcode from a picture of the album. */
public class ScanUtil {
	/**
	 * The request code that getPhotoPath matches; a result for any other request code gives null.
	 */
	private static final int REQUEST_CODE_ALBUM = 15;

	public static void pickPictureFromAblum(Activity activity) {
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
		activity.startActivityForResult(intent, REQUEST_CODE_ALBUM);
	}

	/** The file path of the picture picked for REQUEST_CODE_ALBUM, or null. */
	public static String getPhotoPath(Activity activity, int requestCode, int resultCode, Intent data) {
		if (requestCode != REQUEST_CODE_ALBUM || resultCode != Activity.RESULT_OK || data == null || data.getData() == null) {
			return null;
		}
		Uri uri = data.getData();
		// A file Uri already holds the path. Content Uris are resolved through MediaStore's DATA
		// column below.
		if ("file".equals(uri.getScheme())) {
			return uri.getPath();
		}
		Cursor cursor = activity.getContentResolver().query(uri, new String[] { MediaStore.Images.Media.DATA }, null, null, null);
		if (cursor == null) {
			return null;
		}
		try {
			// Null when the provider returns no row, or no value for that row.
			return cursor.moveToFirst() ? cursor.getString(0) : null;
		} finally {
			cursor.close();
		}
	}

	/** The code read from the image file, or null when there is none. */
	public static Result scanningImage(String path) {
		if (TextUtils.isEmpty(path)) {
			return null;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		// The first pass only fills outWidth and outHeight and allocates no pixels.
		BitmapFactory.decodeFile(path, options);
		options.inJustDecodeBounds = false;
		// One step of subsampling per 1024 pixels of the longer side, and the decoder rounds this
		// down to a power of two. A 4000x3000 image gives 3, which is used as 2, so it decodes at
		// about 2000x1500; images up to 2047 pixels are read at full size.
		options.inSampleSize = Math.max(1, Math.max(options.outWidth, options.outHeight) / 1024);
		Bitmap bitmap = BitmapFactory.decodeFile(path, options);
		if (bitmap == null) {
			return null;
		}
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		// One ARGB int per pixel, so a 2000x1500 bitmap needs 3,000,000 ints, about 12 MB.
		int[] pixels = new int[width * height];
		bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
		Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
		hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
		hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
		try {
			// TRY_HARDER spends more time to find a code. decode reports the absence of a code
			// through NotFoundException, which is mapped to null.
			return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels))), hints);
		} catch (NotFoundException e) {
			return null;
		}
	}
}
