// Stand-in for the chart library's XYSeries: p holds the points (x -> y, in x order); c(x, y)
// widens the series' range.
package y4;

import java.util.Map;
import java.util.TreeMap;

public final class d_2 {

	public final String title;
	public final Map<Double, Double> p = new TreeMap<>();
	public double minX = Double.MAX_VALUE;
	public double maxX = -Double.MAX_VALUE;
	public double minY = Double.MAX_VALUE;
	public double maxY = -Double.MAX_VALUE;

	public d_2(String title) {
		this.title = title;
	}

	/** updateRange(x, y) */
	public void c(double x, double y) {
		minX = Math.min(minX, x);
		maxX = Math.max(maxX, x);
		minY = Math.min(minY, y);
		maxY = Math.max(maxY, y);
	}
}
