/*
 * Drives the portfolio screens under Robolectric and checks what each screen shows and which
 * screen it opens next. Lots are entered the way a user would, through GestionCartera and
 * NuevoValorCarteraActivity, using the helpers at the end. Expected figures are computed from the
 * same quote data the app downloads, rounded with BigDecimal to the form the screens print. The
 * helpers open, tap and menu clear the shadow's queue of started activities first, so the intent
 * they return is the one the action caused. Anything that fetches on a worker thread must be
 * followed by settle before its views are read.
 */
package ibex.creamun.com;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.ListView;

import java.io.File;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;

import app.portfolio.PortfolioPrefs;
import app.portfolio.PortfolioQuotes;
import app.portfolio.QuoteFetcher;
import app.util.SymbolTable;

/** Portfolios, holdings, managing lots and portfolios, backup. */
public class PortfolioTest extends ServerTest {

	// ---------------------------------------------------------------- screens

	@Test
	public void portfolioShowsALotAddedThroughTheScreensWithTheServersQuote() throws Exception {
		// Saving a lot that was started from GestionCartera leads back there with the symbol, so
		// the returned intent names that screen.
		Intent back = addSpanishLot("ACS.MC", "30", "100");
		assertEquals(GestionCartera.class.getName(), back.getComponent().getClassName());
		assertEquals("ACS.MC", back.getStringExtra("simbolo"));

		ValoresCarteraActivity portfolio = open(ValoresCarteraActivity.class, null);
		// The served price uses a decimal comma. It is turned into a point so that it parses and
		// matches the way the portfolio list prints it.
		String p = spanishQuote("ACS.MC").getString("p").replace(',', '.');
		double price = Double.parseDouble(p);
		String shown = texts(portfolio.lv);
		// A row reads symbol, shares x average price, current price, then the gain price*100 -
		// 3000 to cents. For example, a price of 31.5 gives 150.00.
		assertTrue(shown, shown.startsWith("ACS.MC\n100 x 30.0 EUR\n" + p + "\n" + money(price * 100 - 3000) + "\n"));
		// The cost, value and gain totals sit outside the list, so their text is read from the
		// whole window.
		shown = texts(portfolio.getWindow().getDecorView());
		assertTrue(shown, shown.contains(": 3000€"));
		assertTrue(shown, shown.contains(": " + money(price * 100) + "€"));
		// The gain text is the amount followed by the percent of the cost, formatted as gain()
		// builds it.
		assertTrue(shown, shown.contains(" " + gain(price * 100, 3000) + "\n"));

		// menu: refresh shows a lot added meanwhile; manage, charts and dividends open their screens
		addSpanishLot("ACS.MC", "40", "50");
		// Refresh reloads on a worker thread, and settle lets the result reach the list.
		menu(portfolio, R.id.action_refresh);
		settle();
		// Lots of one security merge into one row: 100 at 30 and 50 at 40 give 150 shares at (3000
		// + 2000) / 150 = 33.33.
		assertTrue(texts(portfolio.lv).startsWith("ACS.MC\n150 x 33.33 EUR\n"));
		assertEquals(GestionCartera.class.getName(), menu(portfolio, R.id.action_edit).getComponent().getClassName());
		assertEquals(ChartActivity.class.getName(), menu(portfolio, R.id.action_charts).getComponent().getClassName());
		assertEquals(DividendosActivity.class.getName(), menu(portfolio, R.id.action_dividendos).getComponent().getClassName());

		// Clearing first ensures the intent read next comes from the item click, not from the
		// earlier menu taps.
		shadowOf(portfolio).clearNextStartedActivities();
		portfolio.lv.performItemClick(null, 0, 0);
		Intent row = shadowOf(portfolio).getNextStartedActivity();
		assertEquals(ValorCarteraActivity.class.getName(), row.getComponent().getClassName());
		assertEquals("ACS.MC", row.getStringExtra("simbolo"));
		assertEquals("ACS", row.getStringExtra("valor"));
		// The Spanish holding carries mc 1, while the foreign lot in a later test carries 0.
		assertEquals(1, row.getIntExtra("mc", -1));
	}

	@Test
	public void holdingShowsItsQuoteItsLotsAndTodaysGain() throws Exception {
		addSpanishLot("ACS.MC", "30", "100");
		addSpanishLot("ACS.MC", "40", "50");
		// These are the extras the portfolio row sends, as checked in the first test.
		Intent in = new Intent().putExtra("simbolo", "ACS.MC").putExtra("valor", "ACS").putExtra("mc", 1);
		ValorCarteraActivity holding = open(ValorCarteraActivity.class, in);
		JSONObject quote = spanishQuote("ACS.MC");
		String p = quote.getString("p").replace(',', '.');
		double price = Double.parseDouble(p);
		String change = quote.getString("vn");
		String shown = texts(holding.getWindow().getDecorView());
		// The header shows the name, the price as served, and the change and variation each
		// without their leading character.
		assertTrue(shown, shown.startsWith("ACS\n" + quote.getString("p") + "\n" + change.substring(1) + "\n"
				+ quote.getString("v").substring(1) + "\n"));
		// Today's gain is the per-share change times all 150 shares of both merged lots.
		assertTrue(shown, shown.contains("Hoy: " + quote.getString("v") + " "
				+ money(Double.parseDouble(change.replace(',', '.')) * 150) + "€\n"));
		// Each lot gets its own lines: cost = price x shares, value in whole euros, then the gain
		// to cents.
		assertTrue(shown, shown.contains("3000 EUR = 30.0 EUR x 100\n" + whole(price * 100) + " EUR = " + p + "EUR x 100\n"
				+ money((price - 30) * 100) + "\n"));
		assertTrue(shown, shown.contains("2000 EUR = 40.0 EUR x 50\n"));

		Intent chart = tap(holding, R.id.vergrafico);
		assertEquals(FichaValor.class.getName(), chart.getComponent().getClassName());
		assertEquals("ACS.MC", chart.getStringExtra("simbolo"));
		// The default is true, so this passes whether the extra is true or absent; the foreign
		// case uses assertFalse to pin it.
		assertTrue(chart.getBooleanExtra("valor_espana", true));
		assertEquals(GestionCartera.class.getName(), tap(holding, R.id.editar).getComponent().getClassName());
		assertEquals(ValoresCarteraActivity.class.getName(), tap(holding, R.id.btn_cartera).getComponent().getClassName());
		Intent dividends = tap(holding, R.id.btn_dividendos);
		assertEquals(DividendosValor.class.getName(), dividends.getComponent().getClassName());
		assertEquals("ACS.MC", dividends.getStringExtra("simbolo"));
		assertEquals("ACS", dividends.getStringExtra("nombrevalor"));
	}

	@Test
	public void manageRenamesEditsAndRemovesLots() {
		addSpanishLot("ACS.MC", "30", "100");
		// The controller is kept so the screen can be paused later, which is when the typed name
		// is stored.
		ActivityController<GestionCartera> screen = Robolectric.buildActivity(GestionCartera.class).setup();
		GestionCartera manage = screen.get();
		manage.nameField.setText("Mía");
		View row = manage.carteraList.getAdapter().getView(0, null, manage.carteraList);
		// A row shows name, symbol, price x shares, and the labels of its two buttons.
		assertEquals("ACS\nACS.MC\n30.0 x 100\nEditar\nBorrar\n", texts(row));
		shadowOf(manage).clearNextStartedActivities();
		row.findViewById(R.id.btnEditar).performClick();
		Intent edit = shadowOf(manage).getNextStartedActivity();
		// The name check only holds after the pause, because typing alone does not save it.
		screen.pause();
		assertEquals("Mía", PortfolioPrefs.getSelectedPortfolioName(manage));
		EditarValorCarteraActivity editor = Robolectric.buildActivity(EditarValorCarteraActivity.class, edit).setup().get();
		assertEquals("30.0 100", editor.purchasePriceEdit.getText() + " " + editor.sharesEdit.getText());
		editor.purchasePriceEdit.setText("35.5");
		editor.sharesEdit.setText("20");
		// Saving an edit goes back to GestionCartera, unlike a lot added from FichaValor.
		assertEquals(GestionCartera.class.getName(), tap(editor, R.id.btn_nuevovalorcartera).getComponent().getClassName());

		// A fresh screen reads back both the stored name and the edited lot.
		manage = Robolectric.buildActivity(GestionCartera.class).setup().get();
		assertEquals("Mía", manage.nameField.getText().toString());
		row = manage.carteraList.getAdapter().getView(0, null, manage.carteraList);
		assertTrue(texts(row).contains("35.5 x 20\n"));
		// Removing the only lot empties both the adapter and the stored positions.
		row.findViewById(R.id.btnRemove).performClick();
		assertEquals(0, manage.carteraList.getAdapter().getCount());
		assertEquals(0, new PortfolioQuotes(manage).loadAllPositions().size());
		assertEquals("Mía\n", texts(open(ValoresCarteraActivity.class, null).spinner));
	}

	@Test
	public void backupRestoreAndEmailCarryEveryPortfolioDatabase() throws Exception {
		addSpanishLot("ACS.MC", "30", "100");
		// The second portfolio keeps its lots in database Valores1, while the first uses Valores.
		newPortfolio("Segunda");
		addSpanishLot("SAN.MC", "4", "1000");
		// Backup writes to the public Downloads folder, so write permission is granted before the
		// buttons are checked.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		Menu settings = Robolectric.buildActivity(Menu.class).setup().get();
		assertTrue(settings.doBackup.isEnabled() && settings.restoreBackup.isEnabled() && settings.emailBackup.isEnabled());

		settings.doBackup.performClick();
		File downloads = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
		for (String name : new String[] {"Valores", "Valores1"}) {
			// Each portfolio database is copied byte for byte under its own name.
			assertArrayEquals(Files.readAllBytes(settings.getDatabasePath(name).toPath()), Files.readAllBytes(new File(downloads, name).toPath()));
		}

		// a fresh install: no databases, no portfolio entries
		settings.deleteDatabase("Valores");
		// With the databases deleted and the portfolio prefs cleared, restore has to rebuild the
		// entries from the backed-up files alone.
		settings.deleteDatabase("Valores1");
		PortfolioPrefs.getPrefs(settings).edit().clear().commit();
		settings.restoreBackup.performClick();
		// The count excludes the first portfolio, whose index is 0. Restoring Valores1 recreates
		// entry 1 with the default name "Cartera 1".
		assertEquals(1, PortfolioPrefs.getPortfolioCount(settings));
		assertEquals("Cartera 1", PortfolioPrefs.getPrefs(settings).getString("carteranombre1", ""));
		assertEquals("Valores1", PortfolioPrefs.getPrefs(settings).getString("carterafichero1", ""));
		PortfolioPrefs.setSelectedPortfolio(settings, 1);
		// Selecting index 1 shows the lot from the restored second database.
		assertTrue(texts(open(ValoresCarteraActivity.class, null).lv).startsWith("SAN.MC\n1000 x 4.0 EUR\n"));

		shadowOf(settings).clearNextStartedActivities();
		settings.emailBackup.performClick();
		// Mail is sent through a chooser started for a result; the actual send intent travels
		// inside it as EXTRA_INTENT.
		Intent chooser = shadowOf(settings).getNextStartedActivityForResult().intent;
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND_MULTIPLE, mail.getAction());
		ArrayList<Uri> files = mail.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
		// Both backup copies in Downloads are attached, with Valores first.
		assertEquals(Arrays.asList(Uri.fromFile(new File(downloads, "Valores")), Uri.fromFile(new File(downloads, "Valores1"))), files);
	}

	// ---------------------------------------------------------------- rules

	@Test
	public void lotsOfOneSecurityMergeSpanishAndForeignSplitForeignIsConverted() throws Exception {
		addSpanishLot("ACS.MC", "30", "100");
		addSpanishLot("ACS.MC", "40", "50");
		// a foreign lot from the quote detail's menu
		FichaValor detail = open(FichaValor.class, new Intent().putExtra("simbolo", "AAPL").putExtra("valor_espana", false));
		Intent add = menu(detail, R.id.anadiracartera);
		// A lot added from a foreign quote's menu carries mc 0.
		assertEquals(0, add.getIntExtra("mc", -1));
		// Saving returns to FichaValor, the screen the form came from.
		assertEquals(FichaValor.class.getName(), saveLot(add, "150", "10").getComponent().getClassName());

		ValoresCarteraActivity portfolio = open(ValoresCarteraActivity.class, null);
		String p = spanishQuote("ACS.MC").getString("p").replace(',', '.');
		double acs = Double.parseDouble(p);
		// The foreign quote is comma-separated: field 2 is the price and field 4 is the change,
		// with quotes stripped before parsing.
		String[] aapl = PortfolioQuotes.download("https://android.quotesource.example/quotes/cotizaciones_valores_inter/AAPL.txt").split(",");
		double usd = Double.parseDouble(aapl[2]);
		// Field 2 of this file is the rate that turns the foreign amounts into euros.
		double rate = Double.parseDouble(PortfolioQuotes.download("https://rates.example/quotes/cotizacion_usdeur.txt").split(",")[2]);
		// Today's change mixes both markets: 150 Spanish shares plus 10 foreign shares converted
		// at the rate.
		double change = Double.parseDouble(spanishQuote("ACS.MC").getString("vn").replace(',', '.')) * 150
				+ Double.parseDouble(aapl[4].replace("\"", "")) * 10 * rate;
		// The Spanish list holds only the merged ACS row, since the AAPL lot is listed separately.
		assertEquals(1, portfolio.lv.getAdapter().getCount());
		assertTrue(texts(portfolio.lv).startsWith("ACS.MC\n150 x 33.33 EUR\n" + p + "\n" + money((acs - 33.33) * 150) + "\n"));
		// Totals span both markets in euros and use the rounded average 33.33. For example, at a
		// rate of 0.9 the cost is 4999.5 + 1350 = 6349.5.
		double cost = 33.33 * 150 + 150 * 10 * rate, value = acs * 150 + usd * 10 * rate;
		String totals = texts(portfolio.findViewById(R.id.contenedor_info_cartera_ybotones).getRootView());
		assertTrue(totals, totals.contains(": " + whole(cost) + "€\n"));
		assertTrue(totals, totals.contains(" " + gain(value, cost) + "\n"));
		assertTrue(totals, totals.contains(": " + money(value) + "€\n"));
		assertTrue(totals, totals.contains("Hoy: " + money(change) + "€ "));

		// The world button switches the list to the foreign lots, which are fetched again.
		portfolio.world.performClick();
		settle();
		// A foreign row has no currency suffix, and its price and gain stay unconverted: (usd -
		// 150) * 10.
		assertTrue(texts(portfolio.lv).startsWith("AAPL\n10 x 150.0\n" + aapl[2] + "\n" + money((usd - 150) * 10) + "\n"));
		shadowOf(portfolio).clearNextStartedActivities();
		portfolio.lv.performItemClick(null, 0, 0);
		Intent row = shadowOf(portfolio).getNextStartedActivity();
		assertEquals(0, row.getIntExtra("mc", -1));
		ValorCarteraActivity holding = open(ValorCarteraActivity.class, row);
		assertTrue(texts(holding.getWindow().getDecorView()).contains("\n" + aapl[2] + "\n"));
		// The default is true, so only an explicitly passed false makes this pass.
		assertFalse(tap(holding, R.id.vergrafico).getBooleanExtra("valor_espana", true));

		// two lots without shares merge too
		addSpanishLot("SAN.MC", "4", "0");
		// With no shares to weight an average, the merged row shows 0 shares at the first lot's
		// price, 4.0.
		addSpanishLot("SAN.MC", "5", "0");
		assertTrue(texts(open(ValoresCarteraActivity.class, null).lv).contains("SAN.MC\n0 x 4.0 EUR\n"));
	}

	@Test
	public void anErrorAnswerOfTheRateServerGivesNoRate() throws Exception {
		// The rate path answers 503 with a body, and the fetcher must leave the quote null rather
		// than parse that body.
		serve(503, "/rates.example/quotes/cotizacion_usdeur.txt", "Service unavailable");
		assertNull(new QuoteFetcher("USD").quote);
	}

	@Test
	public void portfoliosAreAddedSwitchedAndOnlyTheLastIsDeleted() throws Exception {
		addSpanishLot("ACS.MC", "30", "100");
		// The new portfolio gets index 1 and file Valores1, and comes back selected.
		ValoresCarteraActivity portfolio = newPortfolio("Segunda");
		assertEquals(1, PortfolioPrefs.getPortfolioCount(portfolio));
		assertEquals(1, PortfolioPrefs.getSelectedPortfolio(portfolio));
		assertEquals("Valores1", PortfolioPrefs.getSelectedPortfolioFile(portfolio));
		assertEquals(View.VISIBLE, portfolio.button_crear_cartera.getVisibility());
		addSpanishLot("SAN.MC", "4", "1000");
		menu(portfolio, R.id.action_refresh);
		settle();
		assertTrue(texts(portfolio.lv).startsWith("SAN.MC\n"));
		// Index 0 is the first portfolio; selecting it switches the list back.
		portfolio.spinner.setSelection(0);
		settle();
		assertEquals(0, PortfolioPrefs.getSelectedPortfolio(portfolio));
		assertTrue(texts(portfolio.lv).startsWith("ACS.MC\n"));

		// only the last portfolio, never the first, offers the delete item
		GestionCartera manage = Robolectric.buildActivity(GestionCartera.class).setup().get();
		// A RoboMenu lets onCreateOptionsMenu run directly, so item visibility can be read.
		RoboMenu items = new RoboMenu(manage);
		manage.onCreateOptionsMenu(items);
		// The delete item is hidden while the first portfolio is selected.
		assertFalse(items.findItem(R.id.action_remove).isVisible());
		PortfolioPrefs.setSelectedPortfolio(manage, 1);
		// The screen is rebuilt because the menu follows the selection at the time the screen is
		// created.
		manage = Robolectric.buildActivity(GestionCartera.class).setup().get();
		manage.onCreateOptionsMenu(items = new RoboMenu(manage));
		assertTrue(items.findItem(R.id.action_remove).isVisible());
		shadowOf(manage).clickMenuItem(R.id.action_remove);
		// Cancelling the dialog leaves the portfolio in place.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// Idling runs whatever the dialog's button posted before the state is checked.
		shadowOf(manage.getMainLooper()).idle();
		assertEquals(1, PortfolioPrefs.getPortfolioCount(manage));
		shadowOf(manage).clearNextStartedActivities();
		shadowOf(manage).clickMenuItem(R.id.action_remove);
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		// The confirmation names the portfolio to be deleted.
		assertEquals("Borrar Segunda", shadowOf(ask).getTitle().toString());
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(manage.getMainLooper()).idle();
		// Confirming returns to the portfolio list with the first portfolio selected. It drops the
		// Valores1 database and its pref entry and keeps Valores.
		assertEquals(ValoresCarteraActivity.class.getName(), shadowOf(manage).getNextStartedActivity().getComponent().getClassName());
		assertEquals(0, PortfolioPrefs.getPortfolioCount(manage));
		assertEquals(0, PortfolioPrefs.getSelectedPortfolio(manage));
		assertFalse(manage.getDatabasePath("Valores1").exists());
		assertFalse(PortfolioPrefs.getPrefs(manage).contains("carterafichero1"));
		assertTrue(manage.getDatabasePath("Valores").exists());
		ListView none = open(ValoresCarteraActivity.class, null).lv;
		assertTrue(texts(none).startsWith("ACS.MC\n"));

		// past twenty portfolios every one stays listed and none is overwritten
		for (int i = 1; i <= 21; i++) {
			// These 21 additions follow the deletion, so C1 takes the freed slot 1.
			PortfolioPrefs.addPortfolio(manage, "C" + i);
		}
		// 23 entries = the first portfolio + the 21 added + the last entry, which opens
		// NuevaCartera.
		assertEquals(23, open(ValoresCarteraActivity.class, null).spinner.getCount());
		assertEquals("C1", PortfolioPrefs.getPrefs(manage).getString("carteranombre1", ""));
	}

	// ---------------------------------------------------------------- helpers

	/** Picks the stock in GestionCartera, taps Añadir, then saves the lot; returns the screen opened after saving. */
	static Intent addSpanishLot(String symbol, String price, String shares) {
		GestionCartera manage = Robolectric.buildActivity(GestionCartera.class).setup().get();
		// The spinner position is found from the screen's own symbol list; a missing symbol gives
		// -1.
		manage.spinner.setSelection(Arrays.asList(manage.symbols).indexOf(symbol));
		// Idling lets the selection listener run before Añadir is tapped.
		shadowOf(manage.getMainLooper()).idle();
		// Añadir opens the lot form with the chosen stock, and saveLot fills in price and shares
		// and saves.
		return saveLot(tap(manage, R.id.nuevocartera), price, shares);
	}

	static Intent saveLot(Intent form, String price, String shares) {
		NuevoValorCarteraActivity lot = Robolectric.buildActivity(NuevoValorCarteraActivity.class, form).setup().get();
		lot.priceInput.setText(price);
		lot.sharesInput.setText(shares);
		return tap(lot, R.id.btn_nuevovalorcartera);
	}

	/** Chooses the spinner's last entry, names the portfolio in NuevaCartera and comes back with it selected. */
	static ValoresCarteraActivity newPortfolio(String name) {
		ValoresCarteraActivity portfolio = open(ValoresCarteraActivity.class, null);
		shadowOf(portfolio).clearNextStartedActivities();
		// The spinner's last entry does not select a portfolio; it starts NuevaCartera instead.
		portfolio.spinner.setSelection(portfolio.spinner.getCount() - 1);
		settle();
		NuevaCartera form = Robolectric.buildActivity(NuevaCartera.class, shadowOf(portfolio).getNextStartedActivity()).setup().get();
		form.nameInput.setText(name);
		Intent back = tap(form, R.id.btn_nuevacartera);
		// The form sends back the new portfolio's index, which equals the count after adding it.
		assertEquals(PortfolioPrefs.getPortfolioCount(form), back.getIntExtra("cartera", -1));
		ValoresCarteraActivity shown = open(ValoresCarteraActivity.class, back);
		// Passing the returned intent to the list screen is what makes the new portfolio the
		// selected one.
		assertEquals(name, shown.spinner.getSelectedItem());
		return shown;
	}

	static <T extends Activity> T open(Class<T> screen, Intent in) {
		// The class is set on any given intent, so one taken from a tap opens the wanted screen.
		Intent intent = (in == null ? new Intent() : in).setClass(RuntimeEnvironment.getApplication(), screen);
		T activity = Robolectric.buildActivity(screen, intent).setup().get();
		// Settling lets the screen's first fetch fill its views before the caller reads them.
		settle();
		return activity;
	}

	static Intent tap(Activity activity, int id) {
		shadowOf(activity).clearNextStartedActivities();
		activity.findViewById(id).performClick();
		return shadowOf(activity).getNextStartedActivity();
	}

	static Intent menu(Activity activity, int id) {
		shadowOf(activity).clearNextStartedActivities();
		// This fails if no handler took the item, instead of returning a stale null intent.
		assertTrue(shadowOf(activity).clickMenuItem(id));
		return shadowOf(activity).getNextStartedActivity();
	}

	static JSONObject spanishQuote(String symbol) throws Exception {
		// The Spanish quote file is named by SymbolTable.toFileName from the symbol.
		return new JSONObject(PortfolioQuotes.download("https://android.quotesource.example/quotes/cotizaciones_valores/"
				+ SymbolTable.toFileName(symbol) + ".txt"));
	}

	static String money(double v) {
		// new BigDecimal(double) keeps the exact binary value, so 2.675, stored just below, rounds
		// to 2.67. The scale keeps trailing zeros, so 150 prints as 150.00.
		return new BigDecimal(v).setScale(2, RoundingMode.HALF_UP).toString();
	}

	static String whole(double v) {
		// Rounds to whole euros, as the cost and value lines print them; for example, 3150.4 gives
		// 3150.
		return new BigDecimal(v).setScale(0, RoundingMode.HALF_UP).toString();
	}

	/** The portfolio's profit text: the gain rounded to cents, then the percent of the cost to one place. */
	static String gain(double value, double cost) {
		// doubleValue drops trailing zeros as the screen does. Value 3150 and cost 3000 give
		// "150.0€ 5.0%" (150/3000 = 0.0500, times 100).
		BigDecimal g = new BigDecimal(value - cost).setScale(2, RoundingMode.HALF_UP);
		return g.doubleValue() + "€ " + new BigDecimal(value - cost).divide(new BigDecimal(cost), 4, RoundingMode.HALF_UP)
				.multiply(new BigDecimal(100)).setScale(1, RoundingMode.HALF_UP).doubleValue() + "%";
	}
}
