package app.portfolio;

import android.view.View;

import ibex.creamun.com.Grafico;

/**
 * Listener which changes the displayed chart period
 */
public final class ChartPeriodListener implements View.OnClickListener {
	public final Grafico chart;
	public final int period;

	public ChartPeriodListener(Grafico parent, int period) {
		this.period = period;
		chart = parent;
	}

	public @Override void onClick(View view) {

		// Periods 0 to 5 map to 1d, 5d, 1m, 1y, 2y and 5y; any other value, including negatives,
		// selects "my".
		switch (period) {

		case 0:
			// timeRange is set before the URL is built because the URL embeds it. For example,
			// symbol SAN.MC and period 1 give "...z?s=SAN.MC&t=5d&q=...". Each case rebuilds the
			// whole URL from the chart's current symbol, type, scale and suffixes.
			chart.timeRange = "1d";
			chart.chartUrl = "https://chart.finance.yahoo.com/z?s=" + chart.symbol + "&t="
					+ chart.timeRange + "&q=" + chart.chartType + "&l=" + chart.scale
					+ "&z=l&lang=es-ES" + chart.urlSuffix + chart.extraParams;
			chart.loadChart();
			return;

		case 1:
			chart.timeRange = "5d";
			chart.chartUrl = "https://chart.finance.yahoo.com/z?s=" + chart.symbol + "&t="
					+ chart.timeRange + "&q=" + chart.chartType + "&l=" + chart.scale
					+ "&z=l&lang=es-ES" + chart.urlSuffix + chart.extraParams;
			chart.loadChart();
			return;

		case 2:
			chart.timeRange = "1m";
			chart.chartUrl = "https://chart.finance.yahoo.com/z?s=" + chart.symbol + "&t="
					+ chart.timeRange + "&q=" + chart.chartType + "&l=" + chart.scale
					+ "&z=l&lang=es-ES" + chart.urlSuffix + chart.extraParams;
			chart.loadChart();
			return;

		case 3:
			chart.timeRange = "1y";
			chart.chartUrl = "https://chart.finance.yahoo.com/z?s=" + chart.symbol + "&t="
					+ chart.timeRange + "&q=" + chart.chartType + "&l=" + chart.scale
					+ "&z=l&lang=es-ES" + chart.urlSuffix + chart.extraParams;
			chart.loadChart();
			return;

		case 4:
			chart.timeRange = "2y";
			chart.chartUrl = "https://chart.finance.yahoo.com/z?s=" + chart.symbol + "&t="
					+ chart.timeRange + "&q=" + chart.chartType + "&l=" + chart.scale
					+ "&z=l&lang=es-ES" + chart.urlSuffix + chart.extraParams;
			chart.loadChart();
			return;

		case 5:
			chart.timeRange = "5y";
			chart.chartUrl = "https://chart.finance.yahoo.com/z?s=" + chart.symbol + "&t="
					+ chart.timeRange + "&q=" + chart.chartType + "&l=" + chart.scale
					+ "&z=l&lang=es-ES" + chart.urlSuffix + chart.extraParams;
			chart.loadChart();
			return;

		default:
			chart.timeRange = "my";
			chart.chartUrl = "https://chart.finance.yahoo.com/z?s=" + chart.symbol + "&t="
					+ chart.timeRange + "&q=" + chart.chartType + "&l=" + chart.scale
					+ "&z=l&lang=es-ES" + chart.urlSuffix + chart.extraParams;
			chart.loadChart();
		}

	}
}
