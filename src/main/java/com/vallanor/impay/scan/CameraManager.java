/*
 * Process-wide singleton around the android.hardware.Camera API. init must run before get returns
 * anything but null. openDriver opens the back camera onto the preview surface, startPreview
 * starts frames, requestPreviewFrame delivers single frames to a Handler, and closeDriver releases
 * the camera. The framing rectangle is computed once from the display size and shared with
 * ViewfinderView.
 */
package com.vallanor.impay.scan;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;

import java.io.IOException;

/** The back camera of the scan screen: preview, one-shot preview frames, torch and the framing rectangle. */
public final class CameraManager {
	private static CameraManager cameraManager;

	private final Context context;
	private Camera camera;
	private Rect framingRect;

	/**
	 * Keeps only the first context it is given; later calls are ignored, even when they pass a
	 * different context.
	 */
	public static void init(Context context) {
		if (cameraManager == null) {
			cameraManager = new CameraManager(context);
		}
	}

	public static CameraManager get() {
		return cameraManager;
	}

	private CameraManager(Context context) {
		this.context = context;
	}

	public void openDriver(SurfaceHolder holder) throws IOException {
		if (camera == null) {
			// Camera.open() opens the first back-facing camera and returns null when the device
			// has none, which is why the result is checked.
			camera = Camera.open();
			if (camera == null) {
				throw new IOException("no camera");
			}
			camera.setPreviewDisplay(holder);
			if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
				// Portrait screens rotate the preview display by 90 degrees. The byte frames
				// passed to requestPreviewFrame's callback are not rotated.
				camera.setDisplayOrientation(90);
			}
		}
	}

	public void closeDriver() {
		if (camera != null) {
			// Clears the callback before the camera is stopped and released, so no frame callback
			// reaches a released camera.
			camera.setPreviewCallback(null);
			camera.stopPreview();
			camera.release();
			camera = null;
		}
	}

	public void startPreview() {
		if (camera != null) {
			// Does nothing until openDriver has succeeded.
			camera.startPreview();
		}
	}

	/** The next preview frame (NV21) goes to handler as message: arg1 width, arg2 height, obj the data. */
	public void requestPreviewFrame(final Handler handler, final int message) {
		// One-shot: each call yields at most one frame, so the receiver must ask again for the
		// next one, as CaptureActivityHandler does after a miss.
		if (camera != null) {
			camera.setOneShotPreviewCallback(new Camera.PreviewCallback() {
				@Override
				public void onPreviewFrame(byte[] data, Camera camera) {
					Camera.Size size = camera.getParameters().getPreviewSize();
					handler.obtainMessage(message, size.width, size.height, data).sendToTarget();
				}
			});
		}
	}

	public void flashHandler() {
		if (camera != null) {
			Camera.Parameters parameters = camera.getParameters();
			// Toggles the light: torch mode becomes off, and any other mode becomes torch.
			boolean on = Camera.Parameters.FLASH_MODE_TORCH.equals(parameters.getFlashMode());
			parameters.setFlashMode(on ? Camera.Parameters.FLASH_MODE_OFF : Camera.Parameters.FLASH_MODE_TORCH);
			camera.setParameters(parameters);
		}
	}

	/** The square the user aims at, centred on the screen. */
	public Rect getFramingRect() {
		// Cached after the first call, so a later rotation keeps the rectangle computed for the
		// earlier screen size.
		if (framingRect == null) {
			DisplayMetrics dm = context.getResources().getDisplayMetrics();
			// Uses three fifths of the shorter screen side. On a 1080x1920 display the side is
			// 648, left is 216 and top is 636.
			int side = Math.min(dm.widthPixels, dm.heightPixels) * 3 / 5;
			int left = (dm.widthPixels - side) / 2;
			int top = (dm.heightPixels - side) / 2;
			framingRect = new Rect(left, top, left + side, top + side);
		}
		return framingRect;
	}
}
