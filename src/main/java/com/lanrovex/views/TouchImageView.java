/*
 * Zooms an image by pinch. The scale detector's callback multiplies a running zoom factor into the
 * image matrix around the fingers' focus point. canScrollHorizontally tells an enclosing pager
 * whether to leave drags to the page.
 */
package com.lanrovex.views;

import android.content.Context;
import android.graphics.Matrix;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/** An ImageView that a pinch zooms, between its fitted size and four times that. */
public class TouchImageView extends ImageView {
	private static final float MAX_ZOOM = 4f;
	private final ScaleGestureDetector scaleDetector;
	private float zoom = 1f;

	public TouchImageView(Context context) {
		super(context);
		scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				// Clamped to 1..4: at zoom 3.5 a factor of 1.5 gives 4, so the matrix grows by 4 /
				// 3.5.
				float newZoom = Math.max(1f, Math.min(MAX_ZOOM, zoom * detector.getScaleFactor()));
				Matrix matrix = new Matrix(getImageMatrix());
				matrix.postScale(newZoom / zoom, newZoom / zoom, detector.getFocusX(), detector.getFocusY());
				zoom = newZoom;
				setScaleType(ScaleType.MATRIX);
				setImageMatrix(matrix);
				return true;
			}
		});
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		scaleDetector.onTouchEvent(event);
		// Returning true keeps the gesture's later events coming to this view.
		return true;
	}

	@Override
	public boolean canScrollHorizontally(int direction) {
		return zoom > 1f;
	}
}
