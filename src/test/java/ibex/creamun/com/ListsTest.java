/*
 * Tests the market list screens and the parsing rules behind them against the stub server.
 * Expected rows come from the stubs/data CSV files, read through data, securities and filter. They
 * are compared by name with the first line of each adapter row's text, using rows and names, while
 * click and assertOpens check the intents that taps and menu items start. Rule tests replace
 * individual server bodies with serve before opening a screen or calling PortfolioQuotes directly.
 */
package ibex.creamun.com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import app.portfolio.PortfolioQuotes;
import app.portfolio.QuoteItem;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Predicate;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The market lists, the screens their rows open, and the rules they rest on. */
public class ListsTest extends ServerTest {

	/**
	 * ARGB colours compared with getCurrentTextColor; HomeTest uses them as well.
	 */
	static final int GREEN = 0xff4cbb17, RED = 0xffcc1100;

	// ------------------------------------------------------------ screens

	@Test
	public void ibexComponentsFromHomeOpenSpanishQuotes() {
		IBEXActivity home = start(IBEXActivity.class, null);
		home.findViewById(R.id.lista).performClick();
		Intent fromHome = shadowOf(home).getNextStartedActivity();
		assertEquals("%5EIBEX", fromHome.getStringExtra("simbolo"));
		Lista lista = start(Lista.class, fromHome);
		// Column 10 lists the indices a security belongs to; rows are expected in file order.
		List<String[]> ibex = securities(s -> s[10].contains("^IBEX"));
		List<String> rows = rows(lista.listView);
		assertEquals(ibex.size(), rows.size());
		for (int i = 0; i < ibex.size(); i++) {
			// Each row starts with the name (column 3) and then the price (column 7) with a
			// decimal comma.
			assertTrue(rows.get(i), rows.get(i).startsWith(ibex.get(i)[3] + "\n" + es(ibex.get(i)[7]) + "\n"));
		}
		Intent ficha = click(lista, lista.listView, 1);
		assertEquals(FichaValor.class.getName(), ficha.getComponent().getClassName());
		assertEquals(ibex.get(1)[0], ficha.getStringExtra("simbolo"));
		// Spanish quotes are opened without any valor_espana extra.
		assertFalse(ficha.hasExtra("valor_espana"));
		// the logo of a shown row came from the stub server through the image loader
		ImageView logo = (ImageView) lista.listView.getChildAt(0).findViewById(R.id.logo);
		assertEquals(64, ((BitmapDrawable) logo.getDrawable()).getBitmap().getWidth());
		// menu: refresh, continuous market, highlights, search
		assertTrue(menu(lista).findItem(R.id.seleccion).isVisible());
		// A refresh must give the same rows, with none added twice.
		shadowOf(lista).clickMenuItem(R.id.actualizar);
		settle();
		assertEquals(names(ibex), names(rows(lista.listView)));
		assertOpens(lista, R.id.mc, MercadoContinuo.class);
		assertOpens(lista, R.id.seleccion, Destacados.class);
		assertOpens(lista, R.id.action_search, BusquedaValoresActivity.class);
	}

	@Test
	public void otherIndexListsItsComponentsAsForeignQuotes() {
		// "%5E" is the URL-encoded "^" that the data file writes in column 10.
		Lista lista = start(Lista.class, new Intent().putExtra("simbolo", "%5EGDAXI").putExtra("valor", "DAX"));
		List<String[]> dax = securities(s -> s[10].contains("^GDAXI"));
		assertEquals(names(dax), names(rows(lista.listView)));
		// The continuous-market item is hidden for any index other than IBEX.
		assertFalse(menu(lista).findItem(R.id.mc).isVisible());
		Intent ficha = click(lista, lista.listView, 0);
		assertEquals(dax.get(0)[0], ficha.getStringExtra("simbolo"));
		// The default true means this passes only if the extra is explicitly false.
		assertFalse(ficha.getBooleanExtra("valor_espana", true));
	}

	@Test
	public void worldIndicesEleconFirstThenTheCsvOnes() {
		ListaInternacional world = start(ListaInternacional.class, null);
		// Index rows with a non-empty column 1 come from the elecon feed. Inserting each at 0
		// reverses them, so elecon rows A, B followed by CSV row C give B, A, C.
		List<String[]> elecon = securities(s -> s[4].equals("INDEX") && !s[1].isEmpty());
		List<String[]> expected = new ArrayList<>(securities(s -> s[4].equals("INDEX") && s[1].isEmpty()));
		for (String[] s : elecon) {
			expected.add(0, s);
		}
		assertEquals(names(expected), names(rows(world.listView)));
		Intent ficha = click(world, world.listView, 0);
		assertEquals(expected.get(0)[0].replace("^", "%5E"), ficha.getStringExtra("simbolo"));
		assertEquals("elecon", ficha.getStringExtra("feed"));
		// The first CSV index follows the elecon rows, so its position equals their count.
		int csv = elecon.size();
		ficha = click(world, world.listView, csv);
		assertEquals(FichaValor.class.getName(), ficha.getComponent().getClassName());
		assertEquals(expected.get(csv)[0].replace("^", "%5E"), ficha.getStringExtra("simbolo"));
		assertEquals(expected.get(csv)[3], ficha.getStringExtra("nombreValor"));
		assertTrue(ficha.getBooleanExtra("mercado", false));
		assertEquals("yahoo", ficha.getStringExtra("feed"));
	}

	@Test
	public void continuousMarketAndMabOpenTheirQuotes() {
		MercadoContinuo mc = start(MercadoContinuo.class, null);
		// Position 40 requires the file to hold at least 41 Spanish stocks.
		List<String[]> spanish = securities(s -> s[4].equals("STOCK") && s[0].endsWith(".MC"));
		assertEquals(names(spanish), names(rows(mc.listView)));
		assertEquals(spanish.get(40)[0], click(mc, mc.listView, 40).getStringExtra("simbolo"));
		assertOpens(mc, R.id.action_ibex, Lista.class);
		MAB mab = start(MAB.class, null);
		List<String[]> growth = securities(s -> s[5].equals("MAB"));
		assertEquals(names(growth), names(rows(mab.listView)));
		assertEquals(growth.get(2)[0], click(mab, mab.listView, 2).getStringExtra("simbolo"));
		assertOpens(mab, R.id.action_ibex, Lista.class);
	}

	@Test
	public void commoditiesAndRiskPremiumsWithPriceChangeAndColour() {
		MateriasActivity materias = start(MateriasActivity.class, null);
		List<String[]> commodities = securities(s -> s[4].equals("COMMODITY"));
		assertRows(materias.listView, commodities, false);
		PrimasRiesgoActivity primas = start(PrimasRiesgoActivity.class, null);
		// a rising premium is shown in red (kept as the app has it)
		assertRows(primas.listView, securities(s -> s[4].equals("PREMIUM")), true);
	}

	@Test
	public void currenciesInverseRowAndLogo() throws IOException {
		DivisasActivity divisas = start(DivisasActivity.class, null);
		Map<String, Double> eur = new HashMap<>();
		// currencies.csv: column 0 is the code and column 2 its rate against EUR.
		for (String[] c : data("currencies.csv")) {
			eur.put(c[0], Double.valueOf(c[2]));
		}
		List<String> rows = rows(divisas.listView);
		// Names pair two codes with two spaces; the order is the screen's own and does not follow
		// the file.
		assertEquals(Arrays.asList("USD  EUR", "GBP  EUR", "GBP  USD", "JPY  EUR", "JPY  USD", "BTC  USD", "BTC  EUR"), names(rows));
		assertTrue(rows.get(0), rows.get(0).startsWith("USD  EUR\n" + String.format(Locale.ROOT, "%.4f", eur.get("USD")) + "\n"));
		Intent ficha = click(divisas, divisas.listView, 1);
		assertEquals("GBPEUR=X", ficha.getStringExtra("simbolo"));
		assertFalse(ficha.getBooleanExtra("valor_espana", true));
		// The inverse button swaps each pair and shows 1 / rate, still to four places with a dot.
		divisas.findViewById(R.id.inversa_btn).performClick();
		settle();
		rows = rows(divisas.listView);
		assertEquals(Arrays.asList("EUR  USD", "EUR  GBP", "USD  GBP", "EUR  JPY", "USD  JPY", "USD  BTC", "EUR  BTC"), names(rows));
		assertTrue(rows.get(0), rows.get(0).startsWith("EUR  USD\n" + String.format(Locale.ROOT, "%.4f", 1 / eur.get("USD")) + "\n"));
		assertEquals("EURUSD=X", click(divisas, divisas.listView, 0).getStringExtra("simbolo"));
		divisas.findViewById(R.id.logoibex).performClick();
		assertEquals(IBEXActivity.class.getName(), shadowOf(divisas).getNextStartedActivity().getComponent().getClassName());
		// The logo opens home and also finishes this screen.
		assertTrue(divisas.isFinishing());
	}

	@Test
	public void fundsPagesOfAHundredAndSearch() throws Exception {
		FondosActivity fondos = start(FondosActivity.class, null);
		List<String[]> funds = data("funds.csv");
		// The first page holds the first 100 funds and the second page the rest, so funds.csv must
		// hold more than 100.
		assertEquals(fundNames(funds.subList(0, 100)), names(rows(fondos.resultsList)));
		shadowOf(fondos).clickMenuItem(R.id.sig);
		// The sleep lets the next page's load begin, so the assertion below sees the page that is
		// still showing.
		Thread.sleep(300);
		// the page shown keeps its rows while the next one loads
		assertEquals(100, fondos.resultsList.getAdapter().getCount());
		settle();
		assertEquals(fundNames(funds.subList(100, funds.size())), names(rows(fondos.resultsList)));
		shadowOf(fondos).clickMenuItem(R.id.ant);
		settle();
		assertEquals(fundNames(funds.subList(0, 100)), names(rows(fondos.resultsList)));
		shadowOf(fondos).clickMenuItem(R.id.ant);
		// A second "ant" on the first page keeps the offset at 0.
		assertEquals(0, fondos.pageOffset);
		// the menu shows the search box; Enter searches, and a query of two words works
		View box = fondos.findViewById(R.id.custom_search);
		shadowOf(fondos).clickMenuItem(R.id.action_search);
		assertEquals(View.VISIBLE, box.getVisibility());
		fondos.searchEdit.setText("Renta Fija");
		fondos.searchEdit.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_ENTER));
		settle();
		List<String> found = names(rows(fondos.resultsList));
		// The two-word query is matched as one substring of the fund name in column 1.
		assertEquals(fundNames(filter(funds, f -> f[1].contains("Renta Fija"))), found);
		assertFalse(found.isEmpty());
		fondos.searchEdit.setText("Monetario");
		((android.view.ViewGroup) box).getChildAt(1).performClick();
		settle();
		assertEquals(fundNames(filter(funds, f -> f[1].contains("Monetario"))), names(rows(fondos.resultsList)));
		shadowOf(fondos).clickMenuItem(R.id.action_search);
		assertEquals(View.GONE, box.getVisibility());
	}

	@Test
	public void etfsListAndSearch() throws IOException {
		ETFsActivity etfs = start(ETFsActivity.class, null);
		List<String[]> all = data("etfs.csv");
		assertEquals(fundNames(all), names(rows(etfs.listView)));
		etfs.searchEdit.setText("IBEX 35");
		etfs.searchEdit.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_ENTER));
		settle();
		assertEquals(fundNames(filter(all, f -> f[1].contains("IBEX 35"))), names(rows(etfs.listView)));
	}

	@Test
	public void euriborDailyMonthlyAndLatestValues() throws IOException {
		EuriborActivity euribor = start(EuriborActivity.class, null);
		String[] daily = get("/quotes.example/quotes/euribor_diario.txt").split("\n");
		String[] monthly = get("/quotes.example/quotes/euribor_mensual.txt").split("\n");
		// The daily file holds a header, N dates, a header and N rates, so its length is 2N + 2
		// and N = (length − 2) / 2; daily[N] is the last date and the last line is its rate.
		int days = (daily.length - 2) / 2, months = (monthly.length - 2) / 2;
		String newest = daily[days], rate = daily[daily.length - 1];
		assertTrue(text(euribor.dailyText), text(euribor.dailyText).startsWith("Euribor Diario\n\n" + newest.substring(0, 5) + "  " + rate + "%\n"));
		// the current month's name (its average: euriborAverageOfTheCurrentMonthAndMissingData)
		String month = text(euribor.monthAverageText).split(": ")[0];
		assertTrue(month, Arrays.asList(EuriborActivity.MONTHS).contains(month));
		// The day comes from the newest date ("dd" of dd/mm/yyyy), and the month name from the
		// screen's current month.
		assertEquals(newest.substring(0, 2) + " " + month + " : " + rate + "%", text(euribor.latestDailyText));
		// monthly[1] is the newest month and its rate sits at months + 2; with
		// "Mes,03/2024,02/2024,12m,3.718,3.671", months is 2 and the rate is monthly[4] = 3.718.
		String first = EuriborActivity.formatMonth(euribor, monthly[1]) + "  " + monthly[months + 2] + "%";
		// the monthly list walks the newest-first file from its end: the newest month comes last
		assertTrue(text(euribor.monthlyText), text(euribor.monthlyText).startsWith("Euribor Mensual\n") && text(euribor.monthlyText).endsWith("\n" + first + "\n"));
		assertEquals(EuriborActivity.formatMonth(euribor, monthly[1]) + ":  " + monthly[months + 2] + "%", text(euribor.latestMonthlyText));
		euribor.findViewById(R.id.logoibex).performClick();
		assertEquals(IBEXActivity.class.getName(), shadowOf(euribor).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void searchSuggestionsResultsAndEmptyAnswer() {
		BusquedaValoresActivity search = start(BusquedaValoresActivity.class, null);
		ListAdapter suggestions = search.mSearchBox.getAdapter();
		// The suggestions hold every stock and index row.
		assertEquals(securities(s -> s[4].equals("STOCK") || s[4].equals("INDEX")).size(), suggestions.getCount());
		// a suggestion: the box holds its text when the listener runs
		search.mSearchBox.setText("BBVA.MC");
		// The listener is called directly, with a null parent and view, for position 0.
		search.mSearchBox.getOnItemClickListener().onItemClick(null, null, 0, 0);
		Intent ficha = shadowOf(search).getNextStartedActivity();
		assertEquals("BBVA.MC", ficha.getStringExtra("simbolo"));
		assertTrue(ficha.getBooleanExtra("valor_espana", false));
		assertFalse(ficha.getBooleanExtra("mercado", true));
		assertEquals("yahoo", ficha.getStringExtra("feed"));
		// results for a query: a foreign index opens as a market
		search.mSearchBox.setText("FTSE 100");
		((android.view.ViewGroup) search.mSearchBox.getParent()).getChildAt(1).performClick();
		settle();
		assertEquals(View.VISIBLE, search.mListview.getVisibility());
		assertEquals(Arrays.asList("^FTSE"), names(rows(search.mListview)));
		ficha = click(search, search.mListview, 0);
		assertEquals("%5EFTSE", ficha.getStringExtra("simbolo"));
		assertEquals("^FTSE", ficha.getStringExtra("nombreValor"));
		assertFalse(ficha.getBooleanExtra("valor_espana", true));
		assertTrue(ficha.getBooleanExtra("mercado", false));
		search.mSearchBox.setText("no such security");
		// search is called directly with a null view; a query that matches nothing shows the
		// "Error" toast.
		search.search(null);
		settle();
		assertEquals("Error", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void highlightsGainersFirstLogoAndList() {
		Destacados highlights = start(Destacados.class, null);
		List<String[]> ibex = new ArrayList<>(securities(s -> s[10].contains("^IBEX")));
		// Highlights sort by change % (column 8), highest first.
		ibex.sort((a, b) -> Double.compare(Double.parseDouble(b[8]), Double.parseDouble(a[8])));
		assertEquals(names(ibex), names(rows(highlights.listView)));
		highlights.findViewById(R.id.logoibex).performClick();
		assertEquals(IBEXActivity.class.getName(), shadowOf(highlights).getNextStartedActivity().getComponent().getClassName());
		highlights.findViewById(R.id.lista).performClick();
		assertEquals(Lista.class.getName(), shadowOf(highlights).getNextStartedActivity().getComponent().getClassName());
	}

	// ------------------------------------------------------------ rules and error paths

	/** World indices: a file whose field count is not a multiple of 8 shows its whole records. */
	@Test
	public void worldIndicesIgnoreATrailingPartialRecord() throws IOException {
		String csv = get("/quotes.example/quotes/mercados_internacionales.txt");
		// The extra record has 7 fields, so it is dropped; an empty JSON array for the elecon file
		// leaves only the CSV indices.
		serve("/quotes.example/quotes/mercados_internacionales.txt", csv + "\"Partial\",\"%5EPART\",1.0,+0.1,+1.00%,\"1/2/2024\",\"4:00pm\"\r\n",
				"/quotes.example/quotes/mercados_internacionales_elecon.txt", "[]");
		ListaInternacional world = start(ListaInternacional.class, null);
		assertEquals(names(securities(s -> s[4].equals("INDEX") && s[1].isEmpty())), names(rows(world.listView)));
	}

	/** Listings: CSV records of 8 fields (quoted commas kept, a partial record dropped), JSON quotes. */
	@Test
	public void listingParsingRules() throws IOException {
		// Bodies in path/body pairs. The CSV record keeps its quoted comma, and its 3-field record
		// is dropped. The pair's "N/A" hour becomes empty. The IBEX body has text before its JSON
		// array, which is skipped.
		serve("/android.quotesource.example/quotes/cotizaciones_componentes/@TEST.txt",
				"\"Foo, Inc\",\"FOO\",12.5,\"+1.20\",\"+0.15\",\"4:05pm\",\"USD\",\"NYSE\"\r\n\"Partial\",\"P\",1\r\n",
				"/android.quotesource.example/quotes/cotizaciones_valores_inter/_listado.asp",
				"\"AAA to EUR\",\"AAA=X\",1.5,\"-0.10\",\"-0.0015\",\"N/A\",\"EUR\",\"CCY\"\r\n",
				"/android.quotesource.example/quotes/cotizaciones_ibex.txt", "Un error ha ocurrido : 'connect() timed out!"
						+ "[{\"div\":\"EUR\",\"n\":\"ACS\",\"np\":\"acs\",\"p\":\"38,42\",\"vn\":\"-0,32\",\"v\":\"-0,84%\","
						+ "\"vl\":\"100\",\"id\":\"101\",\"h\":\"17:35:00\",\"m\":\"MC\",\"mn\":\"Mercado Continuo\"}]");
		PortfolioQuotes quotes = new PortfolioQuotes(RuntimeEnvironment.getApplication());
		List<QuoteItem> csv = quotes.fetchIndexComponents("TEST");
		assertEquals(1, csv.size());
		QuoteItem foo = csv.get(0);
		assertEquals(Arrays.asList("Foo, Inc", "FOO", "12.5", "+1.20", "+0.15", "4:05 PM", "USD", "NYSE"),
				Arrays.asList(foo.name, foo.symbolName, foo.price, foo.changePercent, foo.variation, foo.hour, foo.currency, foo.extra));
		QuoteItem pair = (QuoteItem) quotes.fetchYahooQuotes("AAA=X").get(0);
		assertEquals(Arrays.asList("AAA to EUR", "AAA=X", "-0.10", "-0.0015", ""), Arrays.asList(pair.name, pair.symbolName, pair.changePercent, pair.variation, pair.hour));
		QuoteItem acs = (QuoteItem) quotes.fetchIbex().get(0);
		// The ACS symbol is its name plus ".MC", the sign is split off so both numbers are
		// absolute, and the hour is cut to hh:mm.
		assertEquals(Arrays.asList("ACS.MC", "38,42", "0,32", "0,84", "-", "17:35"), Arrays.asList(acs.symbolName, acs.price, acs.variation, acs.changePercent, acs.sign, acs.hour));
		assertTrue(acs.isNegative());
		// no JSON at all: an empty list
		assertTrue(quotes.fetchMercadoContinuo().isEmpty());
	}

	/** The month average covers the current month's fixings, to 3 places; missing data is an error. */
	@Test
	public void euriborAverageOfTheCurrentMonthAndMissingData() throws IOException {
		Calendar now = Calendar.getInstance();
		String[] dates = new String[5];
		// The dates are day 1 of the previous month, days 2 to 4 of the current month, and day 5
		// of the next month. Setting day 1 before adding a month keeps, for example, 31 January
		// from rolling past February.
		int[] offsets = {-1, 0, 0, 0, 1};
		for (int i = 0; i < 5; i++) {
			Calendar c = (Calendar) now.clone();
			c.set(Calendar.DAY_OF_MONTH, 1);
			c.add(Calendar.MONTH, offsets[i]);
			c.set(Calendar.DAY_OF_MONTH, 1 + i);
			dates[i] = String.format(Locale.ROOT, "%02d/%02d/%d", c.get(Calendar.DAY_OF_MONTH), c.get(Calendar.MONTH) + 1, c.get(Calendar.YEAR));
		}
		// Only 2.100, 2.200 and 2.401 fall in the current month: 6.701 / 3 = 2.2337, shown to
		// three places as 2.234; 9.000 and 3.500 are excluded.
		serve("/quotes.example/quotes/euribor_diario.txt", "Fecha\r\n" + String.join("\r\n", dates) + "\r\n12m\r\n9.000\r\n2.100\r\n2.200\r\n2.401\r\n3.500\r\n",
				"/quotes.example/quotes/euribor_mensual.txt", "Mes\n03/2024\n02/2024\n12m\n3.718\n3.671\n");
		EuriborActivity euribor = start(EuriborActivity.class, null);
		String average = text(euribor.monthAverageText);
		// the month the screen names (the next one only if the month turned during the test)
		String next = EuriborActivity.MONTHS[(now.get(Calendar.MONTH) + 1) % 12];
		// If the month turned while the test ran, the screen's month holds only the 3.500 fixing,
		// which is shown as 3.5%.
		assertEquals(average.startsWith(next) ? next + ": 3.5%" : EuriborActivity.MONTHS[now.get(Calendar.MONTH)] + ": 2.234%", average);
		assertEquals("Marzo 2024:  3.718%", text(euribor.latestMonthlyText));
		// With both servers stopped nothing answers, so loading fails and the "ERROR" toast is
		// shown.
		crafted.stop(0);
		crafted = null;
		server.stop();
		start(EuriborActivity.class, null);
		assertEquals("ERROR", ShadowToast.getTextOfLatestToast());
	}

	// ------------------------------------------------------------ helpers

	static <T extends Activity> T start(Class<T> screen, Intent intent) {
		// setup runs create, start and resume; settle then waits for the screen's loads.
		T activity = Robolectric.buildActivity(screen, intent).setup().get();
		settle();
		return activity;
	}

	/** The options menu Lista keeps, once the window has built it on a frame. */
	static android.view.Menu menu(Lista lista) {
		// Running 100 ms of the looper lets a frame build the options menu that Lista stores.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		return lista.optionsMenu;
	}

	/** The texts of every row the list's adapter gives, one string a row. */
	static List<String> rows(ListView list) {
		List<String> out = new ArrayList<>();
		ListAdapter adapter = list.getAdapter();
		// A list with no adapter yet gives an empty result.
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
			out.add(texts(adapter.getView(i, null, list)));
		}
		return out;
	}

	/** Taps a row and returns the Intent it started. */
	static Intent click(Activity activity, ListView list, int position) {
		// The row view built by the adapter is passed along, with the position also used as the
		// id.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		return shadowOf(activity).getNextStartedActivity();
	}

	static void assertOpens(Activity activity, int menuItem, Class<?> screen) {
		shadowOf(activity).clickMenuItem(menuItem);
		assertEquals(screen.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	/** Each row's name, price and the colour of its change: rising green (or red where inverted). */
	static void assertRows(ListView list, List<String[]> expected, boolean inverted) {
		assertEquals(names(expected), names(rows(list)));
		for (int i = 0; i < expected.size(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			assertEquals(es(expected.get(i)[7]), text((TextView) row.findViewById(R.id.cotizacion)));
			double change = Double.parseDouble(expected.get(i)[8]);
			boolean falling = change < 0;
			String shown = text((TextView) row.findViewById(R.id.porcentaje));
			// the change: percent without sign (default rows), points with the fall's "-" (premiums)
			assertTrue(shown, inverted ? shown.startsWith("-") == falling : shown.equals(es(String.format(Locale.ROOT, "%.2f%%", Math.abs(change)))));
			// Red when falling differs from inverted: a change of −0.5 is red on a default row but
			// green on a premium row.
			assertEquals(expected.get(i)[3], falling != inverted ? RED : GREEN, ((TextView) row.findViewById(R.id.porcentaje)).getCurrentTextColor());
		}
	}

	static String text(TextView view) {
		return view.getText().toString();
	}

	/** A data file's number in the JSON listings' form: Spanish decimal comma. */
	static String es(String number) {
		// Every dot becomes a comma, for example "38.42" becomes "38,42".
		return number.replace('.', ',');
	}

	static List<String> names(List<?> rows) {
		List<String> out = new ArrayList<>();
		for (Object row : rows) {
			// A data row's name is column 3; for a row text it is the text's first line.
			out.add(row instanceof String[] ? ((String[]) row)[3] : ((String) row).split("\n")[0]);
		}
		return out;
	}

	/** Funds and ETFs as the lists name them: "name (CODE)". */
	static List<String> fundNames(List<String[]> funds) {
		List<String> out = new ArrayList<>();
		for (String[] f : funds) {
			out.add(f[1] + " (" + f[0] + ")");
		}
		return out;
	}

	static List<String[]> data(String file) throws IOException {
		List<String[]> out = new ArrayList<>();
		for (String line : Files.readAllLines(Paths.get("stubs/data", file), StandardCharsets.UTF_8)) {
			if (!line.isBlank() && !line.startsWith("#")) {
				// The limit of −1 keeps trailing empty fields, so column indices stay fixed even
				// when the last columns are empty.
				out.add(line.split(";", -1));
			}
		}
		return out;
	}

	static List<String[]> filter(List<String[]> rows, Predicate<String[]> keep) {
		List<String[]> out = new ArrayList<>();
		for (String[] r : rows) {
			if (keep.test(r)) {
				out.add(r);
			}
		}
		return out;
	}

	/** securities.csv rows: ticker;np;id;name;kind;exchange;currency;price;change %;volume;indices. */
	static List<String[]> securities(Predicate<String[]> keep) {
		try {
			return filter(data("securities.csv"), keep);
		} catch (IOException e) {
			// The IOException is turned into an AssertionError, which fails the test, so callers
			// need no throws clause.
			throw new AssertionError(e);
		}
	}

	/** A body the stub server gives for "/host/path". */
	String get(String path) throws IOException {
		// The path's first segment names the host; the body is read as UTF-8.
		try (InputStream in = new URL(server.baseUrl() + path).openStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}
}
