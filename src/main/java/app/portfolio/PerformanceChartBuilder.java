/*
 * Turns a list of QuoteItem holdings into a chart view stored in chartView, choosing one of two
 * paths by chartType. The default path builds a pie from each holding's amountPerShare times
 * shares times factor, labelled with its percent of the total. Path 1 builds three parallel series
 * per holding: cost, current value, and current value plus the dividends read from the selected
 * portfolio database. buildSeries turns those arrays into the dataset. In both paths count ends
 * equal to the list size.
 */
package app.portfolio;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.Paint;

import app.util.SymbolTable;

import ibex.creamun.com.R;

import java.math.BigDecimal;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

public final class PerformanceChartBuilder {

	/**
	 * Remains null when the default path gets an empty list, because the view is built only when
	 * count is above zero.
	 */
	public w4.a chartView;
	public int count = 0;
	public final List items;

	/**
	 * chartType 1 builds the per-holding performance chart, any other value the pie chart of the holdings
	 */
	public PerformanceChartBuilder(Context context, ArrayList values,
			int chartType) {
		double total = 0;

		switch (chartType) {
		default: {
			items = values;
			for (int i = 0; i < items.size(); i++) {
				// The total is summed unrounded and then rounded half-up to two places to serve as
				// the percent denominator. For example, a sum of 100.004 becomes 100.0.
				total += (((QuoteItem) items.get(i)).amountPerShare
						* ((QuoteItem) items.get(i)).shares * ((QuoteItem) items
						.get(i)).factor);
			}
			BigDecimal roundedTotal = new BigDecimal(total);
			roundedTotal = roundedTotal.setScale(2, BigDecimal.ROUND_HALF_UP);
			double total2 = roundedTotal.doubleValue();

			y4.a series = new y4.a();

			int[] array_colors = new int[] { -16736562, -25088, -534776,
					-3276800, -6500559, -5483350, -6008311, -13382114, -13261 };

			for (int i = 0; i < items.size(); i++) {
				double value = (((QuoteItem) items.get(i)).amountPerShare
						* ((QuoteItem) items.get(i)).shares * ((QuoteItem) items
						.get(i)).factor);
				NumberFormat percentFormat = NumberFormat.getPercentInstance();
				// Each label divides the unrounded value by the rounded total, so 25 of 100 prints
				// as 25% in the default locale's percent format. A zero total gives NaN or
				// infinity here instead of throwing.
				String percent = "" + percentFormat.format(value / total2);
				series.a(value, ((QuoteItem) items.get(i)).symbolName + " " + percent);

			}

			// values and items are the same list, so count ends equal to items.size().
			for (int i = 0; i < values.size(); ++i)
				++count;

			if (count > 0) {
				int[] colors = new int[count];
				for (int i = 0; i < count; ++i)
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
			break;
		}
		case 1: {
			String[] typeGroups = context.getResources().getStringArray(
					R.array.legend_chart_performance);
			double total1 = 0.0D;
			ArrayList values1 = new ArrayList();
			items = values;
			// This branch fills three parallel arrays of length count: amountPerShare, price, and
			// price plus dividends. Each value is rounded half-up to a whole number (12.5 becomes
			// 13). total1 keeps the largest value across all three arrays.
			count = items.size();
			// values7, values8 and values9 are parallel by holding index. values1 stores them in
			// the order cost, price, price plus dividends, and buildSeries pairs them with the
			// legend titles in that same order.
			double[] values7 = new double[count];

			for (int i = 0; i < count; i++) {
				double value = (((QuoteItem) items.get(i)).amountPerShare
						* ((QuoteItem) items.get(i)).shares * ((QuoteItem) items
						.get(i)).factor);
				BigDecimal bd1 = new BigDecimal(value);
				bd1 = bd1.setScale(0, BigDecimal.ROUND_HALF_UP);
				value = bd1.doubleValue();
				values7[i] = value;
				if (value > total1) {
					total1 = value;
				}
			}
			values1.add(values7);

			double[] values8 = new double[count];

			for (int i = 0; i < count; i++) {
				double value = (((QuoteItem) items.get(i)).parsePrice()
						* ((QuoteItem) items.get(i)).shares * ((QuoteItem) items
						.get(i)).factor);
				BigDecimal bd = new BigDecimal(value);
				bd = bd.setScale(0, BigDecimal.ROUND_HALF_UP);
				value = bd.doubleValue();
				values8[i] = value;
				if (value > total1) {
					total1 = value;
				}
			}
			values1.add(values8);

			double[] values9 = new double[count];

			for (int i = 0; i < count; i++) {
				double value = (((QuoteItem) items.get(i)).parsePrice()
						* ((QuoteItem) items.get(i)).shares * ((QuoteItem) items
						.get(i)).factor);
				double dividends = 0.0;
				String symbol = ((QuoteItem) items.get(i)).symbolName;

				// A helper and a readable database are opened for each holding, and the database
				// is closed inside the null check. When db is null, dividends stays 0 and the bar
				// equals values8's figure.
				PortfolioDbHelper dbHelper = new PortfolioDbHelper(context.getApplicationContext(),
						PortfolioPrefs.getSelectedPortfolioFile(context.getApplicationContext()));
				SQLiteDatabase db = dbHelper.getReadableDatabase();
				
				// dividends recorded for this symbol
				if (db != null) {
					// An aggregate sum with no GROUP BY returns exactly one row, so moveToFirst
					// succeeds even when this symbol has no dividends.
					Cursor cursor = db
							.rawQuery(
									" SELECT sum(dividendo*titulos) FROM Dividendos WHERE simbolo=? ORDER by NOMBRE",
									new String[] { symbol });
					if (cursor.moveToFirst()) {
						dividends = cursor.getDouble(0);
					}
					cursor.close();
					db.close();

				}

				// Dividends are scaled by factor but not by shares, because the query already
				// multiplies dividendo by titulos. For example, price 10, 100 shares, factor 1 and
				// dividends of 50 give 1050.
				value += (dividends * ((QuoteItem) items.get(i)).factor);

				BigDecimal bd = new BigDecimal(value);
				bd = bd.setScale(0, BigDecimal.ROUND_HALF_UP);
				value = bd.doubleValue();
				values9[i] = value;

				if (value > total1) {
					total1 = value;
				}
			}
			values1.add(values9);

			// Three colours give renderer.A three entries. The size check below compares that
			// count with the dataset built from legend_chart_performance, so that array must match
			// the three value arrays.
			int[] colors = new int[] { -3276800, -534776, -6500559 };

			// create and add our custom line colors
			z4.d_2 renderer = new z4.d_2();

			renderer.J=16.0f;
			renderer.p=20.0f;
			renderer.x=15.0f;
			renderer.z=20.0f;
			for (int color : colors) {
				z4.b_2 r = new z4.b_2();
				r.o = color;
				renderer.A.add(r);
			}

			renderer.o = "";
			renderer.H = "";
			renderer.I[0] = "";

			renderer.i(0.5, 0);
			renderer.h(count + 1, 0);
			renderer.k(0, 0);
			renderer.j(total1 + 500, 0);
			renderer.u = Color.BLACK;
			renderer.w = Color.BLACK;
			renderer.a(0).p = false;
			renderer.a(1).p = false;
			renderer.a(2).p = false;
			renderer.O = 0;

			for (int i = 0; i < count; i++) {

				String work = ((QuoteItem) items.get(i)).symbolName;
				work = work.replace(".MC", "");

				// Holdings are labelled at keys 1 to count with ".MC" stripped, so "SAN.MC" shows
				// as "SAN".
				renderer.R.put((double) (i + 1), work);
			}

			renderer.P = 20;

			renderer.b0 = Paint.Align.CENTER;
			renderer.c0[0] = Paint.Align.RIGHT;

			renderer.T = true;
			renderer.U = false;
			renderer.X = 0.3f;
			renderer.s = true;
			renderer.r = Color.WHITE;
			renderer.Y = Color.WHITE;
			renderer.e0 = Color.BLACK;
			renderer.f0[0] = Color.BLACK;

			renderer.C = new int[] { 10, 50, 10, 10 };

			z3.h_2 dataset = buildSeries(typeGroups, values1);

			if (dataset.c() != renderer.A.size()) {
				throw new IllegalArgumentException(
						"Dataset and renderer should be not null and should have the same number of series");
			}
			x4.b_2 chart = new x4.b_2(dataset, renderer);
			chartView = new w4.a(context, chart);
		}
		}

	}

	/** Builds one series per title from the matching array of values. */
	public static z3.h_2 buildSeries(String[] titles,
			ArrayList values) {

		// buildSeries makes one series per title and reads the values at the same index, so it
		// needs values.size() to be at least titles.length.
		z3.h_2 dataset = new z3.h_2(
				1);
		int length = titles.length;
		for (int i = 0; i < length; i++) {

			String title = titles[i];

			ArrayList<String> xValues = new ArrayList<String>();
			ArrayList<Double> yValues = new ArrayList<Double>();

			// Each element of values must be a double[]. A title past the end of values throws
			// IndexOutOfBoundsException.
			double[] xSeries = (double[]) values.get(i);
			for (double val : xSeries) {
				xValues.add(xValues.size() + "");
				yValues.add(val);
			}
			y4.d_2 series = new y4.d_2(title);
			int seriesLength = 0;

			for (double yValue : yValues)
				synchronized (series) {
					// Points are keyed from 1, matching the 1-based labels the constructor sets.
					// seriesLength counts the points added so far.
					series.p.put((double) (seriesLength + 1), yValue);
					series.c(seriesLength + 1, yValue);
					++seriesLength;
				}
			dataset.a(series);
		}

		return dataset;
	}
}
