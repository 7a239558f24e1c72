// Stand-in for the chart library's CategorySeries: values with their category labels (pie data).
package y4;

import java.util.ArrayList;
import java.util.List;

public final class a {

	public final List<String> categories = new ArrayList<>();
	public final List<Double> values = new ArrayList<>();

	/** add(value, category) */
	public synchronized void a(double value, String category) {
		categories.add(category);
		values.add(value);
	}
}
