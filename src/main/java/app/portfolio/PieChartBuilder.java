package app.portfolio;

import android.content.Context;
import android.graphics.Color;

import app.util.SymbolTable;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Builds the pie chart with the share of each holding in the total value
 */
public final class PieChartBuilder {

	public w4.a chartView;
	public final List items;
	public final double total;
	public int itemCount = 0;

	public PieChartBuilder(Context context, double totalValue, ArrayList items) {
		total = totalValue;
		this.items = items;
		// itemCount ends equal to items.size().
		for (int i = 0; i < items.size(); i++)
			++itemCount;

		int[] array_colors = new int[] { -16736562, -25088, -534776, -3276800,
				-6500559, -5483350, -6008311, -13382114, -13261 };

		y4.a series = new y4.a();

		for (int i = 0; i < this.items.size(); i++) {
			// Each slice is price times shares times factor. Its label is the symbol plus the share
			// of total in the default locale's percent format; 250 of 1000 gives 25%.
			double realValue = ((QuoteItem) this.items.get(i)).parsePrice()
					* ((QuoteItem) this.items.get(i)).shares
					* ((QuoteItem) this.items.get(i)).factor;

			NumberFormat percentFormat = NumberFormat.getPercentInstance();
			String percent = "" + percentFormat.format(realValue / total);
			series.a(realValue, ((QuoteItem) this.items.get(i)).symbolName + " "
					+ percent);
		}

		// With no items, no renderer is built and chartView stays null.
		if (itemCount > 0) {
			int[] colors = new int[itemCount];
			// Nine colors cycle, so the tenth slice reuses the first color.
			for (int i = 0; i < itemCount; ++i)
				colors[i] = (array_colors[(i % 9)]);

			z4.a pieRenderer = new z4.a();

			for (int color : colors) {
				z4.b_2 r = new z4.b_2();
				r.o = color;
				pieRenderer.A.add(r);
			}
			pieRenderer.s = true;
			pieRenderer.r = Color.WHITE;
			pieRenderer.w = Color.DKGRAY;
			pieRenderer.x = 20.0F;
			pieRenderer.y = false;
			pieRenderer.D = 0.5F;
			chartView = SymbolTable.build(context, series,
					pieRenderer);
		}
	}
}
