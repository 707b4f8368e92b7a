/*
 * Sets up the shared image loader with the default configuration once, and builds display options
 * that fade images in and cache them both in memory and on disk.
 */
package com.vallanor.impay.utils;

import android.content.Context;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

public class ToolImage {

	/** Initialises the image loader once (application context) and returns it. */
	public static ImageLoader initImageLoader(Context context) {
		ImageLoader loader = ImageLoader.getInstance();
		// Later calls keep the first configuration. The application context is used, so the loader
		// holds no activity.
		if (!loader.isInited()) {
			loader.init(new ImageLoaderConfiguration.Builder(context.getApplicationContext()).build());
		}
		return loader;
	}

	public static ImageLoader getImageLoader() {
		return ImageLoader.getInstance();
	}

	public static DisplayImageOptions getFadeOptions(int loadingRes, int emptyUriRes, int failRes) {
		// The three ids are drawables shown while loading, for an empty URI and on failure. The
		// fade takes 300 ms.
		return new DisplayImageOptions.Builder()
				.showImageOnLoading(loadingRes)
				.showImageForEmptyUri(emptyUriRes)
				.showImageOnFail(failRes)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.displayer(new FadeInBitmapDisplayer(300))
				.build();
	}
}
