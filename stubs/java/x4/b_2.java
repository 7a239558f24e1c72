// Stand-in for the chart library's BarChart: one bar per point, the series side by side at each x,
// in the series renderers' colours, over the axes and the x text labels.
package x4;

import android.graphics.Canvas;
import android.graphics.Paint;

import java.util.Map;

import y4.d_2;
import z3.h_2;

public final class b_2 extends AbstractChart {

	public final h_2 dataset;
	public final z4.d_2 renderer;

	public b_2(h_2 dataset, z4.d_2 renderer) {
		this.dataset = dataset;
		this.renderer = renderer;
	}

	/**
	 * Draws only bars, axes and the renderer's x text labels, and reads only scale 0; the
	 * library's bar chart also draws numeric axis labels, titles and the legend.
	 */
	@Override
	public void draw(Canvas canvas, int left, int top, int width, int height, Paint paint) {
		drawBackground(renderer, canvas, left, top, width, height, paint);
		int n = dataset.c();
		double minX = Double.MAX_VALUE, maxX = -Double.MAX_VALUE, minY = 0, maxY = -Double.MAX_VALUE;
		for (d_2 s : dataset.series) {
			minX = Math.min(minX, s.minX - 0.5);
			maxX = Math.max(maxX, s.maxX + 0.5);
			minY = Math.min(minY, s.minY);
			maxY = Math.max(maxY, s.maxY);
		}
		if (!Double.isNaN(renderer.minX[0])) minX = renderer.minX[0];
		if (!Double.isNaN(renderer.maxX[0])) maxX = renderer.maxX[0];
		if (!Double.isNaN(renderer.minY[0])) minY = renderer.minY[0];
		if (!Double.isNaN(renderer.maxY[0])) maxY = renderer.maxY[0];
		if (n == 0 || !(maxX > minX) || !(maxY > minY)) {
			return;
		}
		int[] margins = renderer.C;
		// room under the axis for the x labels' line, above the bottom margin, so they stay in the view
		paint.setTextSize(renderer.x);
		Paint.FontMetrics fm = paint.getFontMetrics();
		float labels = renderer.R.isEmpty() ? 0 : 4 + fm.descent - fm.ascent;
		float l = left + margins[1], t = top + margins[0], r = left + width - margins[3], b = top + height - margins[2] - labels;
		double xScale = (r - l) / (maxX - minX), yScale = (b - t) / (maxY - minY);
		float slot = (float) (xScale * (1 - renderer.X)) / n;
		paint.setStyle(Paint.Style.FILL);
		for (int k = 0; k < n; k++) {
			paint.setColor(renderer.a(k % renderer.A.size()).o);
			for (Map.Entry<Double, Double> p : dataset.series.get(k).p.entrySet()) {
				float x = (float) (l + (p.getKey() - minX) * xScale) - slot * n / 2 + slot * k;
				float y = (float) (b - (p.getValue() - minY) * yScale);
				canvas.drawRect(x, Math.min(y, b), x + slot, Math.max(y, b), paint);
			}
		}
		paint.setColor(renderer.u);
		canvas.drawLine(l, b, r, b, paint);
		canvas.drawLine(l, t, l, b, paint);
		paint.setColor(renderer.e0);
		paint.setTextSize(renderer.x);
		paint.setTextAlign(renderer.b0);
		for (Map.Entry<Double, String> label : renderer.R.entrySet()) {
			canvas.drawText(label.getValue(), (float) (l + (label.getKey() - minX) * xScale), b + 4 - fm.ascent, paint);
		}
	}
}
