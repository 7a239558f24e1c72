// Stand-in for the chart library's DefaultRenderer: A = series renderers (z4.b_2), o = title,
// p = title text size, r = background colour, s = apply background, u = axes colour,
// w = labels colour, x = labels text size, y = show legend, z = legend text size,
// C = margins {top, left, bottom, right}, D = scale.
package z4;

import java.util.ArrayList;
import java.util.List;

public class a {

	public final List<b_2> A = new ArrayList<>();
	public String o = "";
	public float p = 15f;
	public int r;
	public boolean s;
	public int u = 0xffaaaaaa;
	public int w = 0xffaaaaaa;
	public float x = 10f;
	public boolean y = true;
	public float z = 12f;
	public int[] C = new int[] { 20, 30, 10, 20 };
	public float D = 1f;
}
