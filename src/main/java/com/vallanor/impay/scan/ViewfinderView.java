/*
 * Draws the scan overlay from CameraManager's framing rectangle: four translucent bands around it
 * and a green outline. drawViewfinder only invalidates the view so that onDraw runs again.
 */
package com.vallanor.impay.scan;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

/** Overlay over the camera preview: dims everything outside the framing rectangle and outlines it. */
public final class ViewfinderView extends View {
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public ViewfinderView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Draws nothing until CameraManager.init has run.
		if (CameraManager.get() == null) {
			return;
		}
		Rect frame = CameraManager.get().getFramingRect();
		int width = getWidth();
		int height = getHeight();
		paint.setStyle(Paint.Style.FILL);
		// Black with alpha 0x60 in Android's ARGB int, about 38 percent opacity.
		paint.setColor(0x60000000);
		// Top, left, right and bottom bands cover everything outside the frame without overlapping
		// it. The frame comes from display metrics, while the bands use view coordinates.
		canvas.drawRect(0, 0, width, frame.top, paint);
		canvas.drawRect(0, frame.top, frame.left, frame.bottom, paint);
		canvas.drawRect(frame.right, frame.top, width, frame.bottom, paint);
		canvas.drawRect(0, frame.bottom, width, height, paint);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(4);
		paint.setColor(0xFF22BB66);
		canvas.drawRect(frame, paint);
	}

	public void drawViewfinder() {
		invalidate();
	}
}
