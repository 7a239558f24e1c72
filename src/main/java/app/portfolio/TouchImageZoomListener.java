/*
 * Applies pinch-zoom to a TouchImageView by editing its zoom level, pan limits and matrix in
 * place. onScaleBegin sets the view's touch mode. Each onScale then clamps currentZoom between
 * minZoom and maxZoom and scales the matrix by the matching factor. When zooming out, it also
 * pushes the translation back inside the pan limits.
 */
package app.portfolio;

import android.graphics.Matrix;
import android.view.ScaleGestureDetector;

import ibex.creamun.com.TouchImageView;

public final class TouchImageZoomListener extends ScaleGestureDetector.SimpleOnScaleGestureListener
{
	@Override
	public final boolean	onScale(
		final ScaleGestureDetector	detector
	){
		float	deltaScaleX;
		float	deltaScaleY;
		float	origScale = image.currentZoom;
		image.currentZoom *= detector.getScaleFactor();

		//Clamp to max and min scale
		if (image.currentZoom > image.maxZoom)
		{
			image.currentZoom = image.maxZoom;
			//Taking the max possible value above
			deltaScaleX = image.maxZoom / origScale;
			deltaScaleY = deltaScaleX;
		}
		else if (image.currentZoom < image.minZoom)
		{
			image.currentZoom = image.minZoom;
			deltaScaleX = image.minZoom / origScale;
			deltaScaleY = deltaScaleX;
		}
		else
		{
			deltaScaleX = detector.getScaleFactor();
			deltaScaleY = deltaScaleX;
		}

		// Pan limits follow the new zoom, and the corrections below keep MTRANS_X and MTRANS_Y
		// within [-maxTrans, 0] on the axes they touch.
		image.maxTransX = image.viewWidth * image.currentZoom -
						image.viewWidth - image.transX * 2f * image.currentZoom;
		image.maxTransY = image.viewHeight * image.currentZoom -
						image.viewHeight - image.transY * 2f * image.currentZoom;

		//If scrollable img got zoomed out, translate back to center
		if (((image.scrollableWidth * image.currentZoom) <= image.viewWidth) ||
			((image.scrollableHeight * image.currentZoom) <= image.viewHeight))
		{
			// Content that no longer fills the view on an axis is scaled around the view center.
			// When shrinking, only one axis is corrected: y if the rounded scaled width is below
			// viewWidth, x otherwise.
			image.matrix.postScale(deltaScaleX, deltaScaleY, image.viewWidth / 2, image.viewHeight / 2);
			if (deltaScaleX < 1.0f)
			{
				image.matrix.getValues(image.matrixValues);
				final float x = image.matrixValues[Matrix.MTRANS_X];
				final float y = image.matrixValues[Matrix.MTRANS_Y];

				if (deltaScaleX < 1.0f)
				{
					if (Math.round(image.scrollableWidth * image.currentZoom) < image.viewWidth)
					{
						if (y < -image.maxTransY)
						{
							image.matrix.postTranslate(0, -(y + image.maxTransY));
						}
						else if (y > 0)
						{
							image.matrix.postTranslate(0, -y);
						}
					}
					else
					{
						if (x < -image.maxTransX)
						{
							image.matrix.postTranslate(-(x + image.maxTransX), 0);
						}
						else if (x > 0)
						{
							image.matrix.postTranslate(-x, 0);
						}
					}
				}
			}
		}
		else
		{
			// Content larger than the view scales around the pinch focus, and a zoom-out then
			// corrects both axes.
			image.matrix.postScale(deltaScaleX, deltaScaleY, detector.getFocusX(), detector.getFocusY());
			image.matrix.getValues(image.matrixValues);
			final float x = image.matrixValues[Matrix.MTRANS_X];
			final float y = image.matrixValues[Matrix.MTRANS_Y];

			if (deltaScaleX < 1.0f)
			{
				if (x < -image.maxTransX)
				{
					image.matrix.postTranslate(-(x + image.maxTransX), 0);
				}
				else if (x > 0)
				{
					image.matrix.postTranslate(-x, 0);
				}

				if (y < -image.maxTransY)
				{
					image.matrix.postTranslate(0, -(y + image.maxTransY));
				}
				else if (y > 0)
				{
					image.matrix.postTranslate(0, -y);
				}
			}
		}
		return true;
	}

	@Override
	public final boolean	onScaleBegin(
		final ScaleGestureDetector	detector
	){
		//Set image touch mode to zoom
		image.touchMode = 2;
		return true;
	}

	public TouchImageZoomListener(
		final TouchImageView	image
	){
		this.image = image;
	}

	public final TouchImageView	image;
}
