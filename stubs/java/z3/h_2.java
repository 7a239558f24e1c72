// Stand-in for the chart library's XYMultipleSeriesDataset (a merged class chosen by kind, always 1).
package z3;

import java.util.ArrayList;
import java.util.List;

import y4.d_2;

public final class h_2 {

	public final int kind;
	public final List<d_2> series = new ArrayList<>();

	public h_2(int kind) {
		this.kind = kind;
	}

	/** addSeries */
	public synchronized void a(d_2 s) {
		series.add(s);
	}

	/** getSeriesCount */
	public synchronized int c() {
		return series.size();
	}
}
