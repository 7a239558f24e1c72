// Stand-in for the chart library's XYMultipleSeriesRenderer: J = axis title size, H = x title,
// I = y titles, O/P = x/y label counts, R = x text labels, T/U = pan x/y, X = bar spacing,
// Y = margins colour, b0/c0 = x/y label align, e0/f0 = x/y label colours; a(i) = series renderer i;
// i/h/k/j = x min, x max, y min, y max of a scale.
package z4;

import android.graphics.Paint;

import java.util.HashMap;
import java.util.Map;

public final class d_2 extends a {

	public float J = 12f;
	public String H = "";
	public String[] I = new String[] { "" };
	public int O = 5;
	public int P = 5;
	public final Map<Double, String> R = new HashMap<>();
	public boolean T = true;
	public boolean U = true;
	public double X;
	public int Y;
	public Paint.Align b0 = Paint.Align.CENTER;
	public Paint.Align[] c0 = new Paint.Align[] { Paint.Align.CENTER };
	public int e0 = 0xffaaaaaa;
	public int[] f0 = new int[] { 0xffaaaaaa };
	public final double[] minX = new double[] { Double.NaN };
	public final double[] maxX = new double[] { Double.NaN };
	public final double[] minY = new double[] { Double.NaN };
	public final double[] maxY = new double[] { Double.NaN };

	public b_2 a(int index) {
		return A.get(index);
	}

	public void i(double value, int scale) {
		minX[scale] = value;
	}

	public void h(double value, int scale) {
		maxX[scale] = value;
	}

	public void k(double value, int scale) {
		minY[scale] = value;
	}

	public void j(double value, int scale) {
		maxY[scale] = value;
	}
}
