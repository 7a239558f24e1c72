// Stand-in for the chart library's AbstractChart: a chart draws itself into a rectangle.
package x4;

import android.graphics.Canvas;
import android.graphics.Paint;

public abstract class AbstractChart {

	public abstract void draw(Canvas canvas, int left, int top, int width, int height, Paint paint);
}
