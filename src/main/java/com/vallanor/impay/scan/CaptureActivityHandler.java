/*
 * Runs the live scan loop between the main thread and a decode thread. The constructor starts the
 * preview and asks the camera for one frame, which is delivered to the decode handler. decode
 * tries to read a code from that frame and posts success or failure back to this main-looper
 * handler. A failure requests the next frame, so frames are decoded one at a time; a success stops
 * the loop and passes the result to the activity. The camera must already be open, because
 * otherwise startPreview and requestPreviewFrame do nothing and no frame ever arrives.
 */
package com.vallanor.impay.scan;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.util.EnumMap;
import java.util.Map;
import java.util.Vector;

/** Drives the scan: preview frames are decoded on a decode thread; a result goes to ScanActivity.handleDecode, a miss asks for the next frame. */
public final class CaptureActivityHandler extends Handler {
	static final int DECODE = 1;
	static final int DECODE_SUCCEEDED = 2;
	static final int DECODE_FAILED = 3;

	private final ScanActivity activity;
	/**
	 * Used only on the decode thread. The hints are set once in the constructor, and reset clears
	 * the reader's state after each frame.
	 */
	private final MultiFormatReader reader = new MultiFormatReader();
	private final HandlerThread decodeThread = new HandlerThread("decode");
	private final Handler decodeHandler;
	/**
	 * Switched off by the first result or by quitSynchronously; from then on handleMessage drops
	 * every message.
	 */
	private boolean running = true;

	public CaptureActivityHandler(ScanActivity activity, Vector<BarcodeFormat> decodeFormats, String characterSet) {
		super(Looper.getMainLooper());
		this.activity = activity;
		Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
		// A null or empty format list leaves POSSIBLE_FORMATS unset, so the reader tries its
		// default formats.
		if (decodeFormats != null && !decodeFormats.isEmpty()) {
			hints.put(DecodeHintType.POSSIBLE_FORMATS, decodeFormats);
		}
		if (characterSet != null) {
			hints.put(DecodeHintType.CHARACTER_SET, characterSet);
		}
		reader.setHints(hints);
		decodeThread.start();
		decodeHandler = new Handler(decodeThread.getLooper()) {
			@Override
			public void handleMessage(Message message) {
				if (message.what == DECODE) {
					decode((byte[]) message.obj, message.arg1, message.arg2);
				}
			}
		};
		CameraManager.get().startPreview();
		CameraManager.get().requestPreviewFrame(decodeHandler, DECODE);
		activity.drawViewfinder();
	}

	/** Runs on the decode thread. */
	private void decode(byte[] data, int width, int height) {
		Result result = null;
		try {
			// Decodes the whole frame, not only the framing rectangle. Only the first width*height
			// bytes are read, which is the luminance plane of an NV21 frame.
			PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
			result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
		} catch (ReaderException e) {
			// nothing found in this frame
		} finally {
			reader.reset();
		}
		if (result != null) {
			// obtainMessage on this handler targets the main looper, so handleMessage runs there
			// even though decode runs on the decode thread.
			obtainMessage(DECODE_SUCCEEDED, result).sendToTarget();
		} else {
			obtainMessage(DECODE_FAILED).sendToTarget();
		}
	}

	@Override
	public void handleMessage(Message message) {
		if (!running) {
			return;
		}
		switch (message.what) {
		case DECODE_SUCCEEDED:
			// Cleared before the hand-off, so a DECODE_FAILED already in the queue cannot request
			// another frame afterwards.
			running = false;
			activity.handleDecode((Result) message.obj, null);
			break;
		case DECODE_FAILED:
			CameraManager.get().requestPreviewFrame(decodeHandler, DECODE);
			break;
		}
	}

	public void quitSynchronously() {
		running = false;
		// quit discards pending DECODE messages, and join waits until any decode in progress has
		// finished and posted its result.
		decodeThread.quit();
		try {
			decodeThread.join();
		} catch (InterruptedException e) {
			// continue
		}
		// Removes results the decode thread posted before it stopped, so none of them reaches the
		// activity after shutdown.
		removeMessages(DECODE_SUCCEEDED);
		removeMessages(DECODE_FAILED);
	}
}
