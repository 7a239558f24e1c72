// Stand-in for the chart library's AbstractChart: a chart draws itself into a rectangle.
package x4;

import android.graphics.Canvas;
import android.graphics.Paint;

public abstract class AbstractChart {

	public abstract void draw(Canvas canvas, int left, int top, int width, int height, Paint paint);

	/** Fills the rectangle with the renderer's background colour when it applies one. */
	protected static void drawBackground(z4.a renderer, Canvas canvas, int left, int top, int width, int height, Paint paint) {
		if (renderer.s) {
			paint.setColor(renderer.r);
			paint.setStyle(Paint.Style.FILL);
			canvas.drawRect(left, top, left + width, top + height, paint);
		}
	}
}
