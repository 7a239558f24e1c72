/*
 * Robolectric tests of the stock detail screen FichaValor, the full chart screen Grafico with its
 * pinch-zoom image, and the portfolio charts of ChartActivity. Each test builds a screen from an
 * intent, waits with settle() for its downloads, then compares shown text, built chart URLs or
 * chart series with figures from the securities.csv rows the test server serves. Holdings and
 * dividends are first entered through their own input screens, so the chart figures follow from
 * the prices and share counts typed there. touch() turns coordinate pairs into multi-pointer
 * motion events and advances the main looper clock between them.
 */
package ibex.creamun.com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import app.portfolio.PortfolioQuotes;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.NumberFormat;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

public class DetailChartsTest extends ServerTest {

	/** The fields of the security's row in the stub server's data: ticker;np;id;name;kind;exchange;currency;price;change %;volume. */
	private static String[] security(String ticker) throws Exception {
		// This split drops trailing empty fields, so indexing past the last non-empty column
		// throws.
		for (String line : Files.readAllLines(Paths.get("stubs/data/securities.csv"))) {
			if (line.startsWith(ticker + ";")) {
				return line.split(";");
			}
		}
		throw new AssertionError(ticker);
	}

	private static FichaValor ficha(Intent extras) {
		// settle() runs after setup(), so the quote and chart downloads have finished and their
		// results are on screen.
		FichaValor ficha = Robolectric.buildActivity(FichaValor.class, extras).setup().get();
		settle();
		return ficha;
	}

	private static Bitmap image(View view) {
		// Returns null when the image view has no drawable, for example after every chart download
		// failed.
		BitmapDrawable d = (BitmapDrawable) ((android.widget.ImageView) view).getDrawable();
		return d == null ? null : d.getBitmap();
	}

	@Test
	public void spanishStockDetailShowsQuoteBrokersChartAndOpensFullChart() throws Exception {
		// Columns used: 1 is the id in the server's file paths, 3 the name, 6 the currency, 7 the
		// price, 8 the change % and 9 the volume.
		String[] san = security("SAN.MC");
		FichaValor ficha = ficha(new Intent().putExtra("simbolo", "SAN.MC"));
		String shown = texts(ficha.findViewById(R.id.mainLayout));
		// Each figure is followed by a newline in the collected text, with prices and percentages
		// shown with a decimal comma.
		assertTrue(shown, shown.contains(san[3] + "\n"));
		assertTrue(shown, shown.contains(san[7].replace('.', ',') + " " + san[6] + "\n"));
		assertTrue(shown, shown.contains(san[8].replace('.', ',') + "%\n"));
		assertTrue(shown, shown.contains(san[9] + "\n"));
		// The daily range joins two fields of the raw quote file with " - "; the annual range is a
		// third field as given.
		JSONObject quote = new JSONObject(HomeTest.get(server, HomeTest.QUOTES + "cotizaciones_valores/" + san[1] + ".txt"));
		assertEquals(quote.getString("mi") + " - " + quote.getString("ma"), HomeTest.text(ficha, R.id.rangodiario));
		assertEquals(quote.getString("ra"), HomeTest.text(ficha, R.id.rangoanual));
		assertNotNull(image(ficha.chartImage));
		// Broker lines stay hidden until their button is tapped.
		assertFalse(shown.contains("BROKERS:"));

		// Brokers: the server's lines "n;house;target;upside;" become "house target€ upside%", shown on the button's tap.
		StringBuilder brokers = new StringBuilder("BROKERS:");
		// Fetched by the same id as the quote file.
		for (String line : PortfolioQuotes.download("https://app-backend.example/quotes/brokers/" + san[1] + ".txt").split("\n")) {
			String[] f = line.split(";");
			brokers.append('\n').append(f[1]).append(' ').append(f[2]).append("€ ").append(f[3]).append('%');
		}
		ficha.findViewById(R.id.brokersBtn).performClick();
		shown = texts(ficha.findViewById(R.id.mainLayout));
		// The length check requires at least one line after the 8-character header, so an empty
		// answer cannot pass. The button hides once used.
		assertTrue(shown, shown.contains(brokers + "\n") && brokers.length() > 20);
		assertEquals(View.GONE, ficha.findViewById(R.id.brokersBtn).getVisibility());

		// Tapping the chart opens Grafico with the chart's current URL and the symbol.
		ficha.zoomImage.performClick();
		Intent full = shadowOf(ficha).getNextStartedActivity();
		assertEquals(Grafico.class.getName(), full.getComponent().getClassName());
		assertEquals(ficha.chartUrl, full.getStringExtra("url"));
		assertEquals("SAN.MC", full.getStringExtra("simbolo"));
	}

	@Test
	public void detailMenuAddsToWatchListAndToPortfolio() throws Exception {
		FichaValor ficha = ficha(new Intent().putExtra("simbolo", "BBVA.MC"));
		// clickMenuItem returns true only when the item was handled. A newly built watch list must
		// then show the stock by name.
		assertTrue(shadowOf(ficha).clickMenuItem(R.id.anadiraseguidos));
		ValoresSeguidosActivity watched = Robolectric.buildActivity(ValoresSeguidosActivity.class).setup().get();
		settle();
		String shown = texts(watched.findViewById(R.id.mainLayout));
		assertTrue(shown, shown.contains(security("BBVA.MC")[3]));

		assertTrue(shadowOf(ficha).clickMenuItem(R.id.anadiracartera));
		// The buy screen gets the symbol, mc 1, and the symbol without its ".MC" suffix as the
		// name.
		Intent buy = shadowOf(ficha).getNextStartedActivity();
		assertEquals(NuevoValorCarteraActivity.class.getName(), buy.getComponent().getClassName());
		assertEquals("BBVA.MC", buy.getStringExtra("simbolonuevo"));
		assertEquals(1, buy.getIntExtra("mc", -1));
		assertEquals("BBVA", buy.getStringExtra("valornuevo"));
	}

	/** The three other branches of the detail: a foreign stock, an index of the JSON source, an index of the CSV source. */
	@Test
	public void detailOfForeignStockAndIndices() throws Exception {
		// Each case pairs the detail's intent with a CSV ticker. %5E is the URL-encoded '^' of
		// index symbols, and feed picks the index source.
		Object[][] cases = {
			{ new Intent().putExtra("simbolo", "AAPL").putExtra("valor_espana", false), "AAPL" },
			{ new Intent().putExtra("simbolo", "%5EIBEX").putExtra("mercado", true).putExtra("feed", "elecon"), "^IBEX" },
			{ new Intent().putExtra("simbolo", "%5EGDAXI").putExtra("mercado", true).putExtra("feed", "yahoo"), "^GDAXI" },
		};
		for (Object[] c : cases) {
			String[] row = security((String) c[1]);
			FichaValor ficha = ficha((Intent) c[0]);
			String shown = texts(ficha.findViewById(R.id.mainLayout));
			// The name is the first shown line. The price may show either decimal mark, and no
			// broker button appears.
			assertTrue(shown, shown.startsWith(row[3] + "\n"));
			assertTrue(shown, shown.contains(row[7]) || shown.contains(row[7].replace('.', ',')));
			assertFalse(shown, shown.contains("Ver brokers"));
			assertNotNull(c[1].toString(), image(ficha.chartImage));
			// Only this index detail is checked for the components list, which opens Lista with
			// the encoded symbol and the display name.
			if (c[1].equals("^IBEX")) {
				assertTrue(shadowOf(ficha).clickMenuItem(R.id.valores));
				Intent list = shadowOf(ficha).getNextStartedActivity();
				assertEquals(Lista.class.getName(), list.getComponent().getClassName());
				assertEquals("%5EIBEX", list.getStringExtra("simbolo"));
				assertEquals("IBEX 35", list.getStringExtra("valor"));
			}
		}
	}

	/**
	 * create() alone skips the later lifecycle steps, so the first check sees the URL before any
	 * spinner has reported a selection.
	 */
	@Test
	public void chartUrlRules() throws Exception {
		// Detail: before the spinners pick a chart, the intraday chart of the id it is given.
		assertTrue(Robolectric.buildActivity(FichaValor.class, new Intent().putExtra("simbolo", "SAN.MC").putExtra("idEleco", "42"))
				.create().get().chartUrl.endsWith("?idQuote=42&tipo=l"));
		// Both spinners rebuild the URL from both indices; %5E becomes '.'.
		FichaValor ficha = ficha(new Intent().putExtra("simbolo", "%5EIBEX").putExtra("mercado", true).putExtra("feed", "elecon"));
		((Spinner) ficha.findViewById(R.id.periodos)).setSelection(3);
		((Spinner) ficha.findViewById(R.id.spinnerTipoGrafico)).setSelection(2);
		settle();
		// Period position 3 gives duration=365, and chart type position 2 gives
		// display=candlestick.
		assertEquals("https://www.reuters.wallst.com/enhancements/chartapi/index_chart_api.asp?symbol=.IBEX&headerType=quote"
				+ "&width=540&height=249&duration=365&display=candlestick", ficha.chartUrl);
		// A symbol the chart host does not know is retried with .O, .OQ and .N; the URL keeps the last.
		ficha = ficha(new Intent().putExtra("simbolo", "ZZZZ").putExtra("valor_espana", false));
		// No image is set once every retry has failed.
		assertTrue(ficha.chartUrl, ficha.chartUrl.contains("symbol=ZZZZ.N&"));
		assertNull(image(ficha.chartImage));

		// Full chart: overlays and indicators in their fixed order, kept by a period change.
		Grafico g = Robolectric.buildActivity(Grafico.class, new Intent().putExtra("simbolo", "SAN.MC")).setup().get();
		// Four overlays and two indicators are switched on in this order, then RSI is clicked
		// again, which switches it off.
		for (int id : new int[] { R.id.checkbox_volume, R.id.checkbox_bollinger, R.id.checkbox_ema, R.id.checkbox_sma,
				R.id.checkbox_rsi, R.id.checkbox_macd }) {
			g.findViewById(id).performClick();
		}
		g.findViewById(R.id.checkbox_rsi).performClick();
		g.findViewById(R.id.b5d).performClick();
		// The overlays come out in an order unlike the click order, and only MACD is left in the
		// indicator list. b5d sets t=5d and bma sets t=my.
		assertEquals("https://chart.finance.yahoo.com/z?s=SAN.MC&t=5d&q=l&l=off&z=l&lang=es-ES&p=m50,e50,b,v&a=m26-12-9", g.url);
		g.findViewById(R.id.bma).performClick();
		assertTrue(g.url, g.url.contains("&t=my&"));
		// ... and by a style change and the log scale
		((Spinner) g.findViewById(R.id.tipo)).setSelection(2);
		settle();
		// Style position 2 turns q from l to c, and the log box turns l from off to on.
		assertEquals("https://chart.finance.yahoo.com/z?s=SAN.MC&t=my&q=c&l=off&z=l&lang=es-ES&p=m50,e50,b,v&a=m26-12-9", g.url);
		g.findViewById(R.id.logaritmica).performClick();
		assertEquals("https://chart.finance.yahoo.com/z?s=SAN.MC&t=my&q=c&l=on&z=l&lang=es-ES&p=m50,e50,b,v&a=m26-12-9", g.url);
		settle();
	}

	@Test
	public void fullChartRebuildsUrlAndReloadsImage() {
		// Starts from a URL of the other chart host; the button press switches to the full-chart
		// URL form.
		Grafico g = Robolectric.buildActivity(Grafico.class, new Intent().putExtra("simbolo", "SAN.MC")
				.putExtra("url", "https://www.reuters.wallst.com/enhancements/chartapi/index_chart_api.asp?symbol=SAN.MC&duration=1")
				.putExtra("periodo", "1d")).setup().get();
		settle();
		Bitmap first = image(g.chartView);
		assertNotNull(first);

		g.findViewById(R.id.b1a).performClick();
		((Spinner) g.findViewById(R.id.tipo)).setSelection(2);
		g.findViewById(R.id.logaritmica).performClick();
		settle();
		// With nothing ticked, the p and a parameters are left out; b1a gives t=1y.
		assertEquals("https://chart.finance.yahoo.com/z?s=SAN.MC&t=1y&q=c&l=on&z=l&lang=es-ES", g.url);
		Bitmap reloaded = image(g.chartView);
		assertNotNull(reloaded);
		// A new bitmap object shows the image was downloaded again for the rebuilt URL.
		assertNotSame(first, reloaded);
	}

	@Test
	public void pinchZoomAndDragStayWithinBounds() {
		Grafico g = Robolectric.buildActivity(Grafico.class, new Intent().putExtra("simbolo", "SAN.MC")).setup().get();
		settle();
		TouchImageView image = g.chartView;
		Bitmap chart = image(image);
		assertNotNull(chart);
		// The view has no size until measured and laid out. A 480 by 800 size gives the bounds
		// that zoom and drag are clamped to.
		image.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		image.layout(0, 0, 480, 800);

		// Pinch out far beyond the maximum zoom, around the view's centre.
		touch(image, MotionEvent.ACTION_DOWN, 190, 400);
		// The second finger is pointer index 1, placed in the action's index bits; the two fingers
		// start 100 px apart, centred on x = 240.
		touch(image, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 190, 400, 290, 400);
		// Each move spreads the fingers 40 px further. After 20 steps they are 900 px apart, nine
		// times the start, so the zoom must stop at maxZoom.
		for (int step = 1; step <= 20; step++) {
			touch(image, MotionEvent.ACTION_MOVE, 190 - 20 * step, 400, 290 + 20 * step, 400);
		}
		touch(image, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), -210, 400, 690, 400);
		touch(image, MotionEvent.ACTION_UP, -210, 400);
		assertEquals(image.maxZoom, image.currentZoom, 1e-4);

		// Drag far right and down, then far left and up: the image stops at its edges.
		float[][] drags = { { 5000, 5000 }, { -5000, -5000 } };
		for (float[] d : drags) {
			touch(image, MotionEvent.ACTION_DOWN, 240, 400);
			touch(image, MotionEvent.ACTION_MOVE, 240 + d[0] / 2, 400 + d[1] / 2);
			touch(image, MotionEvent.ACTION_MOVE, 240 + d[0], 400 + d[1]);
			touch(image, MotionEvent.ACTION_UP, 240 + d[0], 400 + d[1]);
			float[] m = new float[9];
			image.getImageMatrix().getValues(m);
			// Scaled size from the matrix. After the right and down drag, the left and top edges
			// sit at 0; after the left and up drag, the far edges meet the view's, so x = 480 -
			// width.
			float width = chart.getWidth() * m[Matrix.MSCALE_X], height = chart.getHeight() * m[Matrix.MSCALE_Y];
			float x = m[Matrix.MTRANS_X], y = m[Matrix.MTRANS_Y];
			assertEquals(d[0] > 0 ? 0 : 480 - width, x, 0.5);
			assertEquals(d[1] > 0 ? 0 : 800 - height, y, 0.5);
		}
	}

	private static void touch(View view, int action, float... xy) {
		// Consecutive value pairs become pointers with ids 0, 1 and so on; an odd trailing value
		// is ignored.
		int n = xy.length / 2;
		MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[n];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
		for (int i = 0; i < n; i++) {
			props[i] = new MotionEvent.PointerProperties();
			props[i].id = i;
			props[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = xy[2 * i];
			coords[i].y = xy[2 * i + 1];
			coords[i].pressure = 1;
			coords[i].size = 1;
		}
		long now = android.os.SystemClock.uptimeMillis();
		// Down time and event time are both now, with meta and button state 0, precision 1 and no
		// flags. Idling 20 ms afterwards advances the clock, so the next event is later and posted
		// work runs.
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, n, props, coords, 0, 0, 1, 1, 0, 0, 0, 0));
		ShadowLooper.idleMainLooper(20, java.util.concurrent.TimeUnit.MILLISECONDS);
	}

	/** Buys shares into the selected portfolio through the screen the detail's menu opens. */
	private static void buy(String symbol, int mc, String price, String shares) {
		// The symbol doubles as the name; the price and share count are typed as text and saved
		// with the button.
		NuevoValorCarteraActivity a = Robolectric.buildActivity(NuevoValorCarteraActivity.class, new Intent()
				.putExtra("mc", mc).putExtra("simbolonuevo", symbol).putExtra("valornuevo", symbol)).setup().get();
		((EditText) a.findViewById(R.id.preciocompra)).setText(price);
		((EditText) a.findViewById(R.id.titulos)).setText(shares);
		a.findViewById(R.id.btn_nuevovalorcartera).performClick();
	}

	private static ChartActivity charts(String type) {
		// chartType picks the chart; these tests use "Composition", "Investment" and
		// "Rentabilidad".
		ChartActivity a = Robolectric.buildActivity(ChartActivity.class, new Intent().putExtra("chartType", type)).setup().get();
		settle();
		return a;
	}

	private static w4.a chartView(ChartActivity a) {
		// The first child placed in the R.id.chart container.
		return (w4.a) ((android.view.ViewGroup) a.findViewById(R.id.chart)).getChildAt(0);
	}

	@Test
	public void compositionChartSharesPerHoldingAndShares() throws Exception {
		// The composition pie uses current value, price times shares, not the 4 and 9 paid.
		buy("SAN.MC", 1, "4", "10");
		buy("BBVA.MC", 1, "9", "5");
		double san = Double.parseDouble(security("SAN.MC")[7]) * 10, bbva = Double.parseDouble(security("BBVA.MC")[7]) * 5;
		ChartActivity a = charts("Composition");
		assertTrue(texts(a.findViewById(R.id.mainLayout)).contains(a.getString(R.string.portfoliocompositionchart)));
		x4.PieChart pie = (x4.PieChart) chartView(a).chart;
		NumberFormat pct = NumberFormat.getPercentInstance();
		for (int i = 0; i < 2; i++) {
			// Slice order is not assumed. Each category is the symbol, a space and its share of
			// the total value in the default percent format, so values of 100 and 300 give 25 %
			// and 75 %.
			boolean isSan = pie.series.categories.get(i).startsWith("SAN.MC");
			double value = isSan ? san : bbva;
			assertEquals(value, pie.series.values.get(i), 1e-6);
			assertEquals((isSan ? "SAN.MC " : "BBVA.MC ") + pct.format(value / (san + bbva)), pie.series.categories.get(i));
		}

		// Opens the same screen with chartType Rentabilidad and finishes this one.
		a.findViewById(R.id.btn_performance).performClick();
		assertEquals("Rentabilidad", shadowOf(a).getNextStartedActivity().getStringExtra("chartType"));
		assertTrue(a.isFinishing());
		a.findViewById(R.id.logoibex).performClick();
		assertEquals(IBEXActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

		// The chooser wraps an ACTION_SEND; the streamed file must be a JPEG, which begins with
		// 0xFF 0xD8.
		a.findViewById(R.id.share).performClick();
		Intent chooser = shadowOf(a).getNextStartedActivity();
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		Uri shot = send.getParcelableExtra(Intent.EXTRA_STREAM);
		byte[] jpeg = Files.readAllBytes(new File(shot.getPath()).toPath());
		assertEquals((byte) 0xFF, jpeg[0]);
		assertEquals((byte) 0xD8, jpeg[1]);
	}

	/** Investment pie (cost per holding) and performance bars (cost, value, value with dividends) with a foreign holding's exchange factor. */
	@Test
	public void investmentAndPerformanceFigures() throws Exception {
		// SAN.MC costs 4 × 10 = 40, AAPL costs 150 × 2 = 300 before conversion, and the dividend
		// adds 0.5 × 10 = 5.
		buy("SAN.MC", 1, "4", "10");
		buy("AAPL", 0, "150", "2");
		NuevoDividendoActivity d = Robolectric.buildActivity(NuevoDividendoActivity.class, new Intent()
				.putExtra("simbolonuevo", "SAN.MC").putExtra("valornuevo", "SAN.MC").putExtra("mc", 1)).setup().get();
		((EditText) d.findViewById(R.id.dividendo)).setText("0.5");
		((EditText) d.findViewById(R.id.titulos)).setText("10");
		d.findViewById(R.id.btn_nuevodividendo).performClick();

		// The factor is column 2 of the USD line. The last match wins, and the factor stays 0 if
		// no line matches.
		double usd = 0;
		for (String line : Files.readAllLines(Paths.get("stubs/data/currencies.csv"))) {
			if (line.startsWith("USD;")) {
				usd = Double.parseDouble(line.split(";")[2]);
			}
		}
		double sanValue = Double.parseDouble(security("SAN.MC")[7]) * 10;
		double aaplValue = Double.parseDouble(security("AAPL")[7]) * 2 * usd;

		// Cost per holding, with the foreign one converted, so a factor of 0.9 gives 270.
		x4.PieChart pie = (x4.PieChart) chartView(charts("Investment")).chart;
		assertEquals(2, pie.series.values.size());
		for (int i = 0; i < 2; i++) {
			assertEquals(pie.series.categories.get(i).startsWith("SAN.MC") ? 40 : 300 * usd, pie.series.values.get(i), 0.01);
		}

		ChartActivity performance = charts("Rentabilidad");
		x4.b_2 bars = (x4.b_2) chartView(performance).chart;
		String[] legend = performance.getResources().getStringArray(R.array.legend_chart_performance);
		assertEquals(3, bars.dataset.c());
		// Series 0 is cost, series 1 current value, and series 2 value plus the 5 of dividends.
		// Whole-unit rounding is expected within 0.001.
		double[][] expected = { { 40, Math.round(300 * usd) }, { Math.round(sanValue), Math.round(aaplValue) },
				{ Math.round(sanValue + 5), Math.round(aaplValue) } };
		for (int s = 0; s < 3; s++) {
			assertEquals(legend[s], bars.dataset.series.get(s).title);
			for (int x = 1; x <= 2; x++) {
				// The bars sit at x = 1 and 2, and the label at each x tells which holding a bar
				// belongs to, so no order is assumed.
				int k = bars.renderer.R.get((double) x).equals("SAN") ? 0 : 1;
				assertEquals(legend[s], expected[s][k], bars.dataset.series.get(s).p.get((double) x), 0.001);
			}
		}
	}
}
