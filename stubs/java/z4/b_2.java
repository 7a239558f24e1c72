// Stand-in for the chart library's SimpleSeriesRenderer: o = colour; p = show the values (off).
package z4;

public final class b_2 {

	public int o = 0xff0000ff;
	public boolean p = true;
}
