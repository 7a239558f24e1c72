// Stand-in for the chart library's PieChart: one slice per category, in proportion to its value,
// in the series renderers' colours, each labelled with its category.
package x4;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

public final class PieChart extends AbstractChart {

	public final y4.a series;
	public final z4.a renderer;

	public PieChart(y4.a series, z4.a renderer) {
		this.series = series;
		this.renderer = renderer;
	}

	/**
	 * Draws no title or legend, while the library's PieChart draws the renderer's title and, when
	 * enabled, its legend.
	 */
	@Override
	public void draw(Canvas canvas, int left, int top, int width, int height, Paint paint) {
		drawBackground(renderer, canvas, left, top, width, height, paint);
		double total = 0;
		for (double v : series.values) {
			total += v;
		}
		if (total <= 0 || renderer.A.isEmpty()) {
			return;
		}
		float radius = Math.min(width, height) * 0.35f;
		float cx = left + width / 2f;
		float cy = top + height / 2f;
		RectF oval = new RectF(cx - radius, cy - radius, cx + radius, cy + radius);
		paint.setTextSize(renderer.x);
		paint.setTextAlign(Paint.Align.CENTER);
		float start = 0;
		for (int i = 0; i < series.values.size(); i++) {
			float sweep = (float) (series.values.get(i) / total * 360);
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(renderer.A.get(i % renderer.A.size()).o);
			canvas.drawArc(oval, start, sweep, true, paint);
			double mid = Math.toRadians(start + sweep / 2);
			paint.setColor(renderer.w);
			canvas.drawText(series.categories.get(i), cx + (float) Math.cos(mid) * radius * 1.2f,
					cy + (float) Math.sin(mid) * radius * 1.2f, paint);
			start += sweep;
		}
	}
}
