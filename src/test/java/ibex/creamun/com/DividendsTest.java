/*
 * Robolectric tests for the dividend screens. Each test first stores lots through the
 * PortfolioTest helpers and adds dividends through the same GestionDividendos and
 * NuevoDividendoActivity screens a user would go through, using addDividend. It then opens the
 * per-company, per-security or calendar screen and compares the concatenated texts of its views,
 * and the intents its taps start, with values worked out from those inputs. The calendar test
 * instead derives its expected rows from the body the stub server returns.
 */
package ibex.creamun.com;

import static ibex.creamun.com.PortfolioTest.addSpanishLot;
import static ibex.creamun.com.PortfolioTest.open;
import static ibex.creamun.com.PortfolioTest.saveLot;
import static ibex.creamun.com.PortfolioTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import app.portfolio.PortfolioQuotes;
import app.portfolio.QuoteItem;

/** Dividends per company, per security, managing them, and the dividend calendar. */
public class DividendsTest extends ServerTest {

	@Test
	public void aDividendAddedThroughTheScreensShowsPerCompanyWithTheYield() {
		// A lot of 100 shares at 30 costs 3000, so a 0.5 dividend on 100 shares gives 50, and 50 /
		// 3000 = 1.67%, which is shown with one decimal as 1.7%.
		addSpanishLot("ACS.MC", "30", "100");
		// Saving the form returns to GestionDividendos and carries the holding's symbol along.
		Intent back = addDividend("ACS.MC", "0.5", "100");
		assertEquals(GestionDividendos.class.getName(), back.getComponent().getClassName());
		assertEquals("ACS.MC", back.getStringExtra("simbolo"));

		DividendosActivity dividends = open(DividendosActivity.class, null);
		String shown = texts(dividends.getWindow().getDecorView());
		assertTrue(shown, shown.contains("Total: 50.00€\nRPD\n: 1.7%\nACS\n50.00\n1.7%\n"));
		// The company row carries both the full symbol and the name without the market suffix to
		// the per-security screen.
		Intent row = click(dividends.listView, 0);
		assertEquals(DividendosValor.class.getName(), row.getComponent().getClassName());
		assertEquals("ACS.MC", row.getStringExtra("simbolo"));
		assertEquals("ACS", row.getStringExtra("nombrevalor"));
		assertEquals(GestionDividendos.class.getName(), tap(dividends, R.id.editar).getComponent().getClassName());
	}

	@Test
	public void oneSecurityShowsItsRowsTotalAndYield() {
		addSpanishLot("ACS.MC", "30", "100");
		addDividend("ACS.MC", "0.5", "100");
		// A second dividend of 0.8 on 50 shares adds 40, giving 90 in total, and 90 / 3000 is
		// shown with two decimals as 3.00% on the per-security screen.
		addDividend("ACS.MC", "0.8", "50");
		DividendosValor security = open(DividendosValor.class, new Intent().putExtra("simbolo", "ACS.MC").putExtra("nombrevalor", "ACS"));
		String shown = texts(security.getWindow().getDecorView());
		assertTrue(shown, shown.contains("Total: 90.00€\nRPD\n: 3.00%\nACS.MC\n0.5 €\n100\n50.00\nACS.MC\n0.8 €\n50\n40.00\n"));
		// Position 1 is the second dividend row, which opens that security's quote sheet.
		Intent row = click(security.listView, 1);
		assertEquals(FichaValor.class.getName(), row.getComponent().getClassName());
		assertEquals("ACS.MC", row.getStringExtra("simbolo"));
		assertEquals(GestionDividendos.class.getName(), tap(security, R.id.editar).getComponent().getClassName());
		assertEquals(DividendosActivity.class.getName(), tap(security, R.id.btn_dividendos).getComponent().getClassName());
		assertEquals(IBEXActivity.class.getName(), tap(security, R.id.logoibex).getComponent().getClassName());
	}

	@Test
	public void manageOffersTheSpanishHoldingsOnceAndRemovesARow() {
		// Spanish cost is SAN 4000 plus ACS 3000 + 2000; the AAPL lot is saved with mc 0 and is
		// left out of the spinner.
		addSpanishLot("SAN.MC", "4", "1000");
		addSpanishLot("ACS.MC", "30", "100");
		addSpanishLot("ACS.MC", "40", "50");
		saveLot(new Intent().putExtra("mc", 0).putExtra("simbolonuevo", "AAPL").putExtra("valornuevo", ""), "150", "10");
		addDividend("SAN.MC", "0.2", "1000");
		GestionDividendos manage = Robolectric.buildActivity(GestionDividendos.class).setup().get();
		// ACS has two lots but is offered once, and AAPL not at all, so there are two entries; the
		// test expects ACS at position 0 even though SAN was added first.
		assertEquals(2, manage.spinner.getCount());
		// The drop-down row shows the company name without the ".MC" suffix.
		assertEquals("ACS\n", texts(manage.spinner.getAdapter().getDropDownView(0, null, manage.spinner)));
		assertEquals("ACS.MC", ((QuoteItem) manage.spinner.getItemAtPosition(0)).symbolName);
		assertEquals("SAN.MC", ((QuoteItem) manage.spinner.getItemAtPosition(1)).symbolName);
		View row = manage.dividendList.getAdapter().getView(0, null, manage.dividendList);
		assertTrue(texts(row), texts(row).contains("SAN.MC\n0.2 € x 1000\n"));
		// Removing the only dividend empties the list and also clears the stored data, so the
		// total read back from a new PortfolioQuotes is 0.
		row.findViewById(R.id.btnRemove).performClick();
		assertEquals(0, manage.dividendList.getAdapter().getCount());
		assertEquals(0.0, new PortfolioQuotes(manage).totalDividends(), 0);
	}

	@Test
	public void calendarListsTheServersGroupsAndDimsThoseAfterPendientes() {
		// the calendar moves at midnight: retry until the screen loaded between two equal answers
		String body;
		DivCalendarActivity calendar;
		// Download, open the screen, then download again; equal bodies mean the screen loaded the
		// same data the expectations are built from.
		do {
			body = PortfolioQuotes.download("https://quotes.example/quotes/proximos_dividendos.txt");
			calendar = open(DivCalendarActivity.class, null);
		} while (!body.equals(PortfolioQuotes.download("https://quotes.example/quotes/proximos_dividendos.txt")));
		// The body is ";"-separated in groups of four. Fields 1 to 3 of a group are shown on a
		// row, with "€" after field 2, and field 0 must match the first row's symbol (see the last
		// assertion).
		String[] t = body.split(";");
		StringBuilder expected = new StringBuilder();
		StringBuilder alphas = new StringBuilder();
		float alpha = 1f;
		// The condition i + 3 < t.length skips a trailing group of fewer than four fields.
		for (int i = 0; i + 3 < t.length; i += 4) {
			// A group whose third field is "pendientes" is only a marker: it gets no row, and
			// every row after it is expected at alpha 0.5 instead of 1.
			if (t[i + 2].equals("pendientes")) {
				alpha = 0.5f;
			} else {
				expected.append(t[i + 1]).append('\n').append(t[i + 2]).append("€\n").append(t[i + 3]).append('\n');
				alphas.append(alpha).append(' ');
			}
		}
		// The served data must hold rows on both sides of the marker; otherwise the alpha
		// comparison would prove nothing.
		assertTrue(alphas.toString(), alphas.toString().contains("1.0") && alphas.toString().contains("0.5"));
		ListView list = calendar.listView;
		StringBuilder shown = new StringBuilder();
		StringBuilder shownAlphas = new StringBuilder();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			shown.append(texts(row));
			shownAlphas.append(row.getAlpha()).append(' ');
		}
		assertEquals(expected.toString(), shown.toString());
		assertEquals(alphas.toString(), shownAlphas.toString());
		Intent row = click(list, 0);
		assertEquals(FichaValor.class.getName(), row.getComponent().getClassName());
		// Row 0 matches the first group, so this holds only while that group is not the marker;
		// the symbol extra is mapped back to the file's form through SymbolTable.toFileName.
		assertEquals(t[0], app.util.SymbolTable.toFileName(row.getStringExtra("simbolo")));
	}

	@Test
	public void dividendsMergePerCompanyAndTheYieldCountsOnlySpanishCost() {
		// Spanish cost is ACS 3000 + 2000 plus SAN 4000, which is 9000; the AAPL lot of 1500 is
		// saved with mc 0.
		addSpanishLot("ACS.MC", "30", "100");
		addSpanishLot("ACS.MC", "40", "50");
		addSpanishLot("SAN.MC", "4", "1000");
		saveLot(new Intent().putExtra("mc", 0).putExtra("simbolonuevo", "AAPL").putExtra("valornuevo", ""), "150", "10");
		addDividend("ACS.MC", "0.5", "100");
		addDividend("ACS.MC", "0.8", "50");
		addDividend("SAN.MC", "0.2", "1000");
		DividendosActivity dividends = open(DividendosActivity.class, null);
		assertEquals(2, dividends.dividend_list.size());
		QuoteItem acs = dividends.dividend_list.get(0);
		// The two ACS dividends merge into one item: 90 over 150 shares gives 0.6 a share.
		assertEquals("ACS.MC 0.6 150", acs.symbolName + " " + acs.amountPerShare + " " + acs.shares);
		// 290 of dividends on 9000 of Spanish lots: the foreign lot is left out
		String shown = texts(dividends.getWindow().getDecorView());
		assertTrue(shown, shown.contains("Total: 290.00€\nRPD\n: 3.2%\nACS\n90.00\n1.8%\n"));
		// SAN's row: 0.2 on 1000 shares is 200, and 200 / 4000 is 5.0%.
		assertTrue(shown, shown.contains("\n200.00\n5.0%\n"));
		// one security's yield shows two decimals: 90 / 5000 shows 1.80%
		DividendosValor security = open(DividendosValor.class, click(dividends.listView, 0));
		assertTrue(texts(security.getWindow().getDecorView()).contains("Total: 90.00€\nRPD\n: 1.80%\n"));
	}

	/** Picks the holding in GestionDividendos, taps Añadir, then saves the dividend; returns the screen opened after saving. */
	static Intent addDividend(String symbol, String perShare, String shares) {
		// A fresh management screen is built on each call, so the spinner reflects the lots stored
		// at that moment.
		GestionDividendos manage = Robolectric.buildActivity(GestionDividendos.class).setup().get();
		// When no entry matches, the spinner keeps its default selection and the dividend goes to
		// whatever holding that is.
		for (int i = 0; i < manage.spinner.getCount(); i++) {
			if (((QuoteItem) manage.spinner.getItemAtPosition(i)).symbolName.equals(symbol)) {
				manage.spinner.setSelection(i);
			}
		}
		// Running the main looper lets the spinner's selection listener fire before Añadir is
		// tapped.
		shadowOf(manage.getMainLooper()).idle();
		// The intent that Añadir starts becomes the form's own intent, so the form receives the
		// selected holding.
		NuevoDividendoActivity form = Robolectric.buildActivity(NuevoDividendoActivity.class, tap(manage, R.id.nuevodividendo)).setup().get();
		form.dividendInput.setText(perShare);
		form.sharesInput.setText(shares);
		return tap(form, R.id.btn_nuevodividendo);
	}

	static Intent click(ListView list, int position) {
		// Clearing the queue first makes sure the returned intent is the one this click started,
		// or null if it started none.
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
		// The click passes a null view and id 0, so the screens' item listeners are exercised
		// using the position alone.
		list.performItemClick(null, position, 0);
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}
}
