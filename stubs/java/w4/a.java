// Stand-in for the chart library's GraphicalView: a View that draws its chart.
package w4;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import x4.AbstractChart;

public final class a extends View {

	public final AbstractChart chart;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public a(Context context, AbstractChart chart) {
		super(context);
		this.chart = chart;
	}

	/**
	 * Draws from 0,0 at the view's size, while GraphicalView takes the rectangle from the canvas
	 * clip bounds.
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		chart.draw(canvas, 0, 0, getWidth(), getHeight(), paint);
	}
}
