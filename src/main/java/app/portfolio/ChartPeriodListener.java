/*
 * Maps a fixed period index to a period code, stores that code on the Grafico chart, rebuilds the
 * chart's URL from the chart's symbol, chart style, log-scale flag, overlays and indicators, and
 * then calls startDownload. The index is fixed at construction, so one instance always selects the
 * same period. The listener keeps no state of its own and changes only the chart's period and url
 * fields.
 */
package app.portfolio;

import android.view.View;

import ibex.creamun.com.Grafico;

/**
 * Listener which changes the displayed chart period
 */
public final class ChartPeriodListener implements View.OnClickListener {
	public final Grafico chart;
	/**
	 * Indices 0 to 5 pick 1d, 5d, 1m, 1y, 2y and 5y. Any other value, negatives included, takes
	 * the "my" code in the default branch.
	 */
	public final int period;

	public ChartPeriodListener(Grafico parent, int period) {
		this.period = period;
		chart = parent;
	}

	/**
	 * The chart's style, scale, overlays and indicators are read at click time. A change made to
	 * any of them before the click therefore appears in the URL that this click builds.
	 */
	public @Override void onClick(View view) {

		switch (period) {

		case 0:
			// period is set before the URL is built because the URL embeds it. For example,
			// symbol SAN.MC and period 1 give "...z?s=SAN.MC&t=5d&q=...". Each case rebuilds the
			// whole URL from the chart's current symbol, type, scale and suffixes.
			chart.period = "1d";
			chart.url = "https://chart.finance.yahoo.com/z?s=" + chart.symbol + "&t="
					+ chart.period + "&q=" + chart.chartStyle + "&l=" + chart.logScale
					+ "&z=l&lang=es-ES" + chart.overlays + chart.indicators;
			chart.startDownload();
			return;

		case 1:
			chart.period = "5d";
			chart.url = "https://chart.finance.yahoo.com/z?s=" + chart.symbol + "&t="
					+ chart.period + "&q=" + chart.chartStyle + "&l=" + chart.logScale
					+ "&z=l&lang=es-ES" + chart.overlays + chart.indicators;
			chart.startDownload();
			return;

		case 2:
			chart.period = "1m";
			chart.url = "https://chart.finance.yahoo.com/z?s=" + chart.symbol + "&t="
					+ chart.period + "&q=" + chart.chartStyle + "&l=" + chart.logScale
					+ "&z=l&lang=es-ES" + chart.overlays + chart.indicators;
			chart.startDownload();
			return;

		case 3:
			chart.period = "1y";
			chart.url = "https://chart.finance.yahoo.com/z?s=" + chart.symbol + "&t="
					+ chart.period + "&q=" + chart.chartStyle + "&l=" + chart.logScale
					+ "&z=l&lang=es-ES" + chart.overlays + chart.indicators;
			chart.startDownload();
			return;

		case 4:
			chart.period = "2y";
			chart.url = "https://chart.finance.yahoo.com/z?s=" + chart.symbol + "&t="
					+ chart.period + "&q=" + chart.chartStyle + "&l=" + chart.logScale
					+ "&z=l&lang=es-ES" + chart.overlays + chart.indicators;
			chart.startDownload();
			return;

		case 5:
			chart.period = "5y";
			chart.url = "https://chart.finance.yahoo.com/z?s=" + chart.symbol + "&t="
					+ chart.period + "&q=" + chart.chartStyle + "&l=" + chart.logScale
					+ "&z=l&lang=es-ES" + chart.overlays + chart.indicators;
			chart.startDownload();
			return;

		// Reached for index 6 and for any value outside 0 to 5. It builds the same URL shape as
		// the other cases.
		default:
			chart.period = "my";
			chart.url = "https://chart.finance.yahoo.com/z?s=" + chart.symbol + "&t="
					+ chart.period + "&q=" + chart.chartStyle + "&l=" + chart.logScale
					+ "&z=l&lang=es-ES" + chart.overlays + chart.indicators;
			chart.startDownload();
		}

	}
}
