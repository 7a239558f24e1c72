/*
 * Tests the home screen on phone and tablet layouts against the stub server. Expected values are
 * read back from the server itself through get and bytes, or from the stubs/data files through
 * read, and then compared with the views. Tests that need different data call serveCopyOfData,
 * which restarts the shared server on a temporary copy and points the app at it through a system
 * property; dropDataCopy removes that copy after each test. Background refreshes are drained with
 * settle or awaitRefresh before anything is asserted.
 */
package ibex.creamun.com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.math.BigDecimal;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import app.portfolio.PortfolioPrefs;
import stubserver.StubServer;

/** The home screen on phone and tablet, and the rules it rests on. */
public class HomeTest extends ServerTest {

	/**
	 * Path prefix under the stub server; the first segment names the host the server stands in
	 * for.
	 */
	static final String QUOTES = "/android.quotesource.example/quotes/";

	@Test
	public void homeShowsServerDataAndARefreshKeepsOneMarquee() throws Exception {
		IBEXActivity home = startHome();
		JSONObject ibex = new JSONObject(get(server, QUOTES + "cotizaciones_valores/IBEX-35.txt"));
		assertEquals(ibex.getString("p"), text(home, R.id.ibexCotizacion));
		// The change field v is shown without its leading "+", and its sign decides the colour and
		// which arrow is visible.
		assertEquals(ibex.getString("v").replace("+", ""), text(home, R.id.ibexPorcentaje));
		assertEquals(ibex.getString("vl"), text(home, R.id.volumen));
		assertTrue(text(home, R.id.ibexHora).matches("\\d\\d:\\d\\d"));
		boolean up = ibex.getString("v").startsWith("+");
		assertEquals(up ? ListsTest.GREEN : ListsTest.RED, ((TextView) home.findViewById(R.id.ibexPorcentaje)).getCurrentTextColor());
		assertEquals(View.VISIBLE, home.findViewById(up ? R.id.arrowgreen : R.id.arrowred).getVisibility());
		assertEquals(View.INVISIBLE, home.findViewById(up ? R.id.arrowred : R.id.arrowgreen).getVisibility());
		assertTrue(home.findViewById(R.id.logoibex).isShown());
		assertEquals(View.GONE, home.findViewById(R.id.indiceAlternativo).getVisibility());
		// The banner ad view must be attached directly inside bannerLL.
		assertSame(home.findViewById(R.id.bannerLL), home.mAdView.getParent());

		JSONArray components = new JSONArray(get(server, QUOTES + "cotizaciones_ibex.txt"));
		String marquee = text(home, R.id.MarqueeText);
		// The marquee joins one entry per component with " | ", so a second copy of the list after
		// a refresh would change this count.
		assertEquals(components.length(), marquee.split(" \\| ").length);
		for (int i = 0; i < components.length(); i++) {
			JSONObject c = components.getJSONObject(i);
			assertTrue(marquee.contains(c.getString("n") + " " + c.getString("p") + " " + c.getString("v")));
		}
		// the headline is there, hidden while HOTNEWS is off
		String feed = new String(bytes(server, "/android.feeds.example/feed.php"), StandardCharsets.ISO_8859_1);
		// The headline is "news label: title", and the title must appear verbatim as an item title
		// in the feed, which is decoded as ISO-8859-1.
		String headline = text(home, R.id.noticiadestacada);
		assertTrue(headline.startsWith(home.getString(R.string.news) + ": "));
		assertTrue(feed.contains("<title>" + headline.substring(headline.indexOf(": ") + 2) + "</title>"));
		assertEquals(View.GONE, home.findViewById(R.id.noticiadestacada).getVisibility());

		// The notice file is "Title;Text", split on ";" to give the dialog's title and message.
		String[] notice = read("emergencias.txt").split(";");
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(notice[0], shadowOf(dialog).getTitle().toString());
		assertEquals(notice[1], shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling lets the dismissal run before isShowing is checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(dialog.isShowing());

		// logo and alternative-index taps refresh (the notice comes again); the marquee keeps one list
		for (int id : new int[] {R.id.logoibex, R.id.indiceAlternativo}) {
			home.findViewById(id).performClick();
			settle();
			// Each refresh must show a new notice dialog; the assignment keeps the newest one for
			// the next round.
			assertNotSame(dialog, dialog = ShadowAlertDialog.getLatestAlertDialog());
			assertEquals(marquee, text(home, R.id.MarqueeText));
		}
		// two refreshes at once: still one list
		home.findViewById(R.id.logoibex).performClick();
		home.findViewById(R.id.logoibex).performClick();
		awaitRefresh();
		settle();
		assertEquals(marquee, text(home, R.id.MarqueeText));
	}

	/** With no quote of the index loaded (here: no network), the chart menu opens nothing. */
	@Test
	public void indexChartMenuNeedsTheIndexQuote() {
		// With the server stopped before start, the index quote never loads; the menu item is
		// still handled (true) but starts nothing.
		server.stop();
		IBEXActivity home = startHome();
		assertTrue(shadowOf(home).clickMenuItem(R.id.action_grafico_ibex));
		assertNull(shadowOf(home).getNextStartedActivity());
	}

	@Test
	public void homeControlsOpenWhatTheyName() throws Exception {
		IBEXActivity home = startHome();
		// Pairs of view id and expected screen; each getNextStartedActivity call consumes one
		// started intent.
		Object[][] views = {{R.id.irainternacional, ListaInternacional.class}, {R.id.noticiasibex, NoticiasMainActivity.class},
				{R.id.veralertas, AlertasActivity.class}, {R.id.verseguidos, ValoresSeguidosActivity.class},
				{R.id.vercartera, ValoresCarteraActivity.class}, {R.id.divcalendar, DivCalendarActivity.class}};
		for (Object[] v : views) {
			home.findViewById((Integer) v[0]).performClick();
			assertEquals(((Class<?>) v[1]).getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		}
		JSONObject ibex = new JSONObject(get(server, QUOTES + "cotizaciones_valores/IBEX-35.txt"));
		home.findViewById(R.id.vergraficoibex).performClick();
		// The chart opens with the URL-encoded "^IBEX" symbol, plus the name and id from the
		// index's JSON.
		assertIndexChart(shadowOf(home).getNextStartedActivity(), "%5EIBEX", ibex.getString("n"), "elecon", ibex.getString("id"));
		shadowOf(home).clickMenuItem(R.id.action_grafico_ibex);
		assertIndexChart(shadowOf(home).getNextStartedActivity(), "%5EIBEX", ibex.getString("n"), "elecon", ibex.getString("id"));

		home.findViewById(R.id.lista).performClick();
		Intent lista = shadowOf(home).getNextStartedActivity();
		assertEquals(Lista.class.getName(), lista.getComponent().getClassName());
		assertEquals("%5EIBEX", lista.getStringExtra("simbolo"));
		String[] names = home.getResources().getStringArray(R.array.valores_array);
		// simbolos_array and valores_array are parallel: the name sits at the same index as the
		// symbol.
		assertEquals(names[Arrays.asList(home.getResources().getStringArray(R.array.simbolos_array)).indexOf("%5EIBEX")], lista.getStringExtra("valor"));

		home.findViewById(R.id.noticiadestacada).performClick();
		Intent browser = shadowOf(home).getNextStartedActivity();
		assertEquals(BrowserActivity.class.getName(), browser.getComponent().getClassName());
		assertEquals(7, browser.getIntExtra("fuente", -1));
		String feed = new String(bytes(server, "/android.feeds.example/feed.php"), StandardCharsets.ISO_8859_1);
		// The title and url must form one adjacent title/link pair in the feed, so they belong to
		// the same item.
		assertTrue(feed.contains("<item><title>" + browser.getStringExtra("titulo") + "</title><link>" + browser.getStringExtra("url") + "</link>"));

		Object[][] items = {{R.id.settings, Menu.class}, {R.id.action_news, NoticiasMainActivity.class},
				{R.id.action_dividendos, DivCalendarActivity.class}, {R.id.euribor_btn, EuriborActivity.class},
				{R.id.currencies_btn, DivisasActivity.class}};
		for (Object[] item : items) {
			shadowOf(home).clickMenuItem((Integer) item[0]);
			assertEquals(((Class<?>) item[1]).getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		}
		shadowOf(home).clickMenuItem(R.id.action_rateus);
		Intent rate = shadowOf(home).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, rate.getAction());
		// The rate link targets this app's own package id.
		assertEquals("market://details?id=" + home.getPackageName(), rate.getDataString());
		shadowOf(home).clickMenuItem(R.id.followus);
		Intent follow = shadowOf(home).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, follow.getAction());
		assertTrue(follow.getDataString().startsWith("https://twitter.com/"));
	}

	/** Six fields are stored (the two unit ids only in memory); any other shape stores 10, 5, 0. */
	@Test
	public void adsConfigurationSixFieldsOrDefaultsAndTheTrialCount() throws Exception {
		// The server now serves a throwaway copy, so the rewrites below leave stubs/data
		// untouched.
		Path data = serveCopyOfData();
		// The ad unit ids are static and shared by every later test, so they are saved here and
		// restored in the finally block.
		String banner = PortfolioPrefs.bannerAdUnitId, interstitial = PortfolioPrefs.interstitialAdUnitId;
		try {
			// Six comma-separated fields: the first four are ints stored in preferences, the last
			// two go to the static unit ids.
			Files.write(data.resolve("configadsibexAndroid.txt"), "3,2,1,150,unit-banner,unit-interstitial".getBytes(StandardCharsets.UTF_8));
			IBEXActivity home = startHome();
			SharedPreferences prefs = PortfolioPrefs.getPrefs(home);
			assertEquals(3, prefs.getInt("pantallasinstersticial", -1));
			assertEquals(2, prefs.getInt("maxintersticiales", -1));
			assertEquals(1, prefs.getInt("interstitialalinicio", -1));
			assertEquals(150, prefs.getInt("pantallasdeprueba", -1));
			assertEquals("unit-banner", PortfolioPrefs.bannerAdUnitId);
			assertEquals("unit-interstitial", PortfolioPrefs.interstitialAdUnitId);

			// Two fields, seven fields and an empty body all fall back to the defaults, while the
			// trial count keeps the 150 stored before rather than being reset.
			for (String shape : new String[] {"7,3", "1,2,3,4,5,6,7", ""}) {
				Files.write(data.resolve("configadsibexAndroid.txt"), shape.getBytes(StandardCharsets.UTF_8));
				home.findViewById(R.id.logoibex).performClick();
				settle();
				assertEquals(10, prefs.getInt("pantallasinstersticial", -1));
				assertEquals(5, prefs.getInt("maxintersticiales", -1));
				assertEquals(0, prefs.getInt("interstitialalinicio", -1));
				assertEquals(150, prefs.getInt("pantallasdeprueba", -1));
				// Writing -1 back makes the next round prove that the default 10 was written again
				// and not left over from before.
				prefs.edit().putInt("pantallasinstersticial", -1).commit();
			}
			// a resume counts one trial screen; within the trial no interstitial is built
			assertEquals(1, prefs.getInt("contadorpantallas", 0));
			// With a trial of 150 and only one resume counted, no interstitial has been created.
			assertNull(home.interstitialAd);
		} finally {
			PortfolioPrefs.bannerAdUnitId = banner;
			PortfolioPrefs.interstitialAdUnitId = interstitial;
		}
	}

	/** "Title;Text", "Text" (default title), and no dialog for an empty body or one that holds 404. */
	@Test
	public void serverNoticeParsing() throws Exception {
		Path data = serveCopyOfData();
		Files.write(data.resolve("emergencias.txt"), "Cierre;Hoy no hay sesión".getBytes(StandardCharsets.UTF_8));
		IBEXActivity home = startHome();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Cierre", shadowOf(dialog).getTitle().toString());
		assertEquals("Hoy no hay sesión", shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

		Files.write(data.resolve("emergencias.txt"), "Mercado abierto".getBytes(StandardCharsets.UTF_8));
		home.findViewById(R.id.logoibex).performClick();
		settle();
		dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Without a ";", the whole body becomes the message under the default title.
		assertEquals("Atención", shadowOf(dialog).getTitle().toString());
		assertEquals("Mercado abierto", shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

		for (String body : new String[] {"", "<h1>Error 404</h1>"}) {
			Files.write(data.resolve("emergencias.txt"), body.getBytes(StandardCharsets.UTF_8));
			home.findViewById(R.id.logoibex).performClick();
			settle();
			// Neither body raises a new dialog, so the latest is still the last one dismissed, and
			// the quote still loads on that refresh.
			assertSame(dialog, ShadowAlertDialog.getLatestAlertDialog());
			assertTrue(text(home, R.id.ibexCotizacion).length() > 0);
		}
	}

	/** Resumes count up to the trial; past it, every n-th resume loads an ad, and a tap opens its screen after the ad. */
	@Test
	public void pastTheTrialAnInterstitialComesFirst() throws Exception {
		// An empty notice file keeps dialogs from interfering with the resume loop.
		Files.write(serveCopyOfData().resolve("emergencias.txt"), new byte[0]);
		ActivityController<IBEXActivity> controller = Robolectric.buildActivity(IBEXActivity.class,
				new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup();
		IBEXActivity home = controller.get();
		settle();
		SharedPreferences prefs = PortfolioPrefs.getPrefs(home);
		// The fallbacks 100 and 1 apply only if nothing was stored; the next lines tie both values
		// to fields 3 and 0 of the config file.
		int trial = prefs.getInt("pantallasdeprueba", 100), every = prefs.getInt("pantallasinstersticial", 1);
		String[] config = read("configadsibexAndroid.txt").split(",");
		assertEquals(Integer.parseInt(config[3]), trial);
		assertEquals(Integer.parseInt(config[0]), every);
		// The count starts at 1 because setup has already resumed once; the bound trial + every
		// stops the loop if no ad ever appears.
		int resumes = 1;
		while (home.interstitialAd == null && resumes < trial + every) {
			controller.pause().resume();
			resumes++;
			awaitRefresh();
		}
		settle();
		// With a trial of 4 and every of 2, for example, the ad first appears on resume 5; the
		// counter itself stops at the trial value.
		assertEquals(trial + every - 1, resumes);
		assertEquals(trial, prefs.getInt("contadorpantallas", 0));
		assertNotNull(home.interstitialAd.result);

		home.findViewById(R.id.vercartera).performClick();
		// With an ad loaded, the tap starts nothing right away; the target screen starts only
		// after the main looper runs the posted work.
		assertNull(shadowOf(home).getNextStartedActivity());
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(ValoresCarteraActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		shadowOf(Looper.getMainLooper()).idle();
		shadowOf(home).clickMenuItem(R.id.action_news);
		assertNull(shadowOf(home).getNextStartedActivity());
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(NoticiasMainActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	@Config(qualifiers = "sw600dp")
	public void tabletShowsPortfolioHeadlinesAndChart() throws Exception {
		// no holdings: the IBEX headlines list, a headline opens the browser
		IBEXActivity home = startHome();
		// The sw600dp qualifier selects the tablet layout.
		assertTrue(home.tablet);
		ListView headlines = home.findViewById(R.id.list2);
		assertEquals(View.VISIBLE, headlines.getVisibility());
		assertEquals(View.GONE, home.findViewById(R.id.list).getVisibility());
		String rss = get(server, "/feeds.finance.yahoo.com/rss/2.0/headline?s=%5EIBEX&region=ES&lang=es-ES");
		assertTrue(headlines.getAdapter().getCount() > 0);
		assertTrue(rss.contains("<title>" + ((app.portfolio.IndexEntry) headlines.getAdapter().getItem(0)).name + "</title>"));
		shadowOf(headlines).performItemClick(0);
		Intent browser = shadowOf(home).getNextStartedActivity();
		assertEquals(BrowserActivity.class.getName(), browser.getComponent().getClassName());
		// The RSS escapes "&" in links as "&amp;", so the url is escaped the same way before
		// searching for it.
		assertTrue(rss.contains("<link>" + browser.getStringExtra("url").replace("&", "&amp;") + "</link>"));
		// The chart view shows exactly the bitmap held in imagen, and that bitmap must exist.
		assertSame(home.imagen, ((BitmapDrawable) ((ImageView) home.findViewById(R.id.grafico)).getDrawable()).getBitmap());
		assertNotNull(home.imagen);

		// a holding bought through the portfolio's own screen: 100 Santander at 4 EUR
		Activity add = Robolectric.buildActivity(NuevoValorCarteraActivity.class, new Intent().putExtra("simbolonuevo", "SAN.MC")
				.putExtra("valornuevo", "Banco Santander").putExtra("mc", 1)).setup().get();
		((EditText) add.findViewById(R.id.preciocompra)).setText("4");
		((EditText) add.findViewById(R.id.titulos)).setText("100");
		((Button) add.findViewById(R.id.btn_nuevovalorcartera)).performClick();
		// A new home screen is started so that it loads the newly stored holding.
		home = startHome();
		String price = new JSONObject(get(server, QUOTES + "cotizaciones_valores/santander.txt")).getString("p");
		// The served price uses a decimal comma. For example, 3,85 becomes 3.85, times 100 gives
		// 385, and setScale(2) makes 385.00, so the expected text is ": 385.00€".
		BigDecimal value = new BigDecimal(price.replace(",", ".")).multiply(new BigDecimal(100)).setScale(2);
		assertEquals(": 400€", text(home, R.id.totalcompras));
		assertEquals(": " + value + "€", text(home, R.id.valormercado));
		// The profit text uses the double's toString; with the example above, 385.00 − 400 gives
		// "-15.0".
		assertTrue(text(home, R.id.rentabilidad).startsWith(": " + value.subtract(new BigDecimal(400)).doubleValue() + "€ "));
		assertTrue(text(home, R.id.rentabilidadhoy).startsWith(home.getString(R.string.hoy) + ": "));
		ListView holdings = home.findViewById(R.id.list);
		assertEquals(1, holdings.getAdapter().getCount());
		String row = texts(holdings.getAdapter().getView(0, null, holdings));
		assertTrue(row.startsWith("SAN.MC\n100 x "));
		shadowOf(holdings).performItemClick(0);
		Intent holding = shadowOf(home).getNextStartedActivity();
		assertEquals(ValorCarteraActivity.class.getName(), holding.getComponent().getClassName());
		assertEquals("SAN.MC", holding.getStringExtra("simbolo"));
	}

	/** Waits for the home screen's worker threads (no sleep), then runs what they posted. */
	static void awaitRefresh() throws InterruptedException {
		// Joins every live thread with a frame of a run method declared in IBEXActivity itself.
		// Frames of nested classes carry names like IBEXActivity$1, so they do not match. Threads
		// that have already finished return from join at once, and threads started after this scan
		// are not waited for.
		for (Map.Entry<Thread, StackTraceElement[]> t : Thread.getAllStackTraces().entrySet()) {
			for (StackTraceElement frame : t.getValue()) {
				if (frame.getClassName().equals(IBEXActivity.class.getName()) && frame.getMethodName().equals("run")) {
					t.getKey().join();
					break;
				}
			}
		}
		// Runs on the main looper whatever the joined threads posted, such as view updates.
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void assertIndexChart(Intent chart, String symbol, String name, String feed, String id) {
		assertEquals(FichaValor.class.getName(), chart.getComponent().getClassName());
		assertEquals(symbol, chart.getStringExtra("simbolo"));
		assertEquals(name, chart.getStringExtra("nombreValor"));
		assertEquals(feed, chart.getStringExtra("feed"));
		assertTrue(chart.getBooleanExtra("mercado", false));
		assertEquals(id, chart.getStringExtra("idEleco"));
	}

	/** The home screen as the launcher starts it, after its first fetch. */
	static IBEXActivity startHome() {
		// Started as the launcher would start it; settle then waits for the first fetch.
		IBEXActivity home = Robolectric.buildActivity(IBEXActivity.class,
				new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
		settle();
		return home;
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** The body the stub server gives for a path (first segment = host), as UTF-8. */
	static String get(StubServer server, String path) throws Exception {
		return new String(bytes(server, path), StandardCharsets.UTF_8);
	}

	static byte[] bytes(StubServer server, String path) throws Exception {
		// Raw bytes are returned so each caller picks the charset the body is in.
		try (InputStream in = new URL(server.baseUrl() + path).openStream()) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			in.transferTo(out);
			return out.toByteArray();
		}
	}

	static String read(String dataFile) throws Exception {
		// Reads the local stubs/data file, relative to the working directory, rather than the
		// server; strip drops a trailing newline.
		return new String(Files.readAllBytes(Paths.get("stubs/data", dataFile)), StandardCharsets.UTF_8).strip();
	}

	/**
	 * Set only by serveCopyOfData; it stays null for tests that use the stock data.
	 */
	Path dataCopy;

	@After
	public void dropDataCopy() throws Exception {
		if (dataCopy != null) {
			try (java.util.stream.Stream<Path> files = Files.walk(dataCopy)) {
				// Reverse order deletes files before the directory that holds them; failed deletes
				// are ignored.
				files.sorted(Comparator.reverseOrder()).forEach(f -> f.toFile().delete());
			}
		}
	}

	/** Restarts the stub server on a copy of stubs/data, whose files a test may rewrite. */
	Path serveCopyOfData() throws Exception {
		Path dir = dataCopy = Files.createTempDirectory("stubdata");
		// Only the top level of stubs/data is copied.
		try (DirectoryStream<Path> files = Files.newDirectoryStream(Paths.get("stubs/data"))) {
			for (Path f : files) {
				Files.copy(f, dir.resolve(f.getFileName()));
			}
		}
		// The stub data property is set only around the start call and then cleared; port 0 picks
		// a free port, and ibex.server points the app at the new base URL.
		server.stop();
		System.setProperty("ibex.stubdata", dir.toString());
		try {
			server = StubServer.start(0);
		} finally {
			System.clearProperty("ibex.stubdata");
		}
		System.setProperty("ibex.server", server.baseUrl());
		return dir;
	}
}
