/*
 * Touch listener for TouchImageView that works directly on the image's shared matrix and touch
 * state. Every event goes first to the scale detector. A drag then translates the matrix within
 * its bounds, and the matrix is pushed to the view at the end. ACTION_DOWN records the start point
 * and enters drag mode, moves translate only in that mode, and lifting the finger ends the drag
 * and may report a click.
 */
package app.widget;

import android.graphics.Matrix;
import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.View;

import ibex.creamun.com.TouchImageView;

/**
 * Touch handling of TouchImageView (kind 2): feeds the scale detector (zoom, TouchImageZoomListener),
 * drags the image within its bounds and reports a tap as a click.
 */
public final class ViewTouchListener implements View.OnTouchListener {
	/** A touch that moves less than this many pixels is a tap. */
	public static final int CLICK = 3;

	public final int kind;
	public final TouchImageView image;

	public ViewTouchListener(int kind, TouchImageView image) {
		this.kind = kind;
		this.image = image;
	}

	@Override
	public final boolean onTouch(View v, MotionEvent event) {
		image.scaleDetector.onTouchEvent(event);
		// The translation is read before any change, so x and y give where the image sits now, and
		// clamp measures against them.
		image.matrix.getValues(image.matrixValues);
		float x = image.matrixValues[Matrix.MTRANS_X];
		float y = image.matrixValues[Matrix.MTRANS_Y];
		PointF curr = new PointF(event.getX(), event.getY());

		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			image.lastTouch.set(curr);
			image.startTouch.set(image.lastTouch);
			image.touchMode = 1;
			break;
		case MotionEvent.ACTION_MOVE:
			if (image.touchMode == 1) {
				float deltaX = curr.x - image.lastTouch.x;
				float deltaY = curr.y - image.lastTouch.y;
				float scaleWidth = Math.round(image.scrollableWidth * image.currentZoom);
				float scaleHeight = Math.round(image.scrollableHeight * image.currentZoom);
				// An image narrower (or lower) than the view does not move that way; otherwise the
				// translation stays within [-maxTrans, 0].
				if (scaleWidth < image.viewWidth) {
					deltaX = 0;
					deltaY = clamp(y, deltaY, image.maxTransY);
				} else if (scaleHeight < image.viewHeight) {
					deltaY = 0;
					deltaX = clamp(x, deltaX, image.maxTransX);
				} else {
					deltaX = clamp(x, deltaX, image.maxTransX);
					deltaY = clamp(y, deltaY, image.maxTransY);
				}
				image.matrix.postTranslate(deltaX, deltaY);
				// lastTouch advances on every move, so each delta is measured from the previous
				// event, not from the start.
				image.lastTouch.set(curr.x, curr.y);
			}
			break;
		case MotionEvent.ACTION_UP:
			image.touchMode = 0;
			// Distance is measured from startTouch and truncated to int, so a 2.9 px drift counts
			// as 2 and is still a tap.
			int xDiff = (int) Math.abs(curr.x - image.startTouch.x);
			int yDiff = (int) Math.abs(curr.y - image.startTouch.y);
			if (xDiff < CLICK && yDiff < CLICK) {
				image.performClick();
			}
			break;
		case MotionEvent.ACTION_POINTER_UP:
			// Lifting one of several fingers ends the drag; the remaining finger does not move the
			// image until a new ACTION_DOWN.
			image.touchMode = 0;
			break;
		}
		image.setImageMatrix(image.matrix);
		image.invalidate();
		// Returning true keeps this view receiving the rest of the gesture's events.
		return true;
	}

	/** The part of delta that keeps translation trans + delta within [-maxTrans, 0]. */
	private static float clamp(float trans, float delta, float maxTrans) {
		// With maxTrans 100, trans -10 and delta +25 would reach +15, so +10 is returned and the
		// image stops at 0. Trans -90 and delta -30 would reach -120, so -10 is returned and it
		// stops at -100.
		if (trans + delta > 0) {
			return -trans;
		} else if (trans + delta < -maxTrans) {
			return -(trans + maxTrans);
		}
		return delta;
	}
}
