/*
 * Drives the settings screen (Menu) and the sections menu (MenuActivity) through their views under
 * Robolectric, then checks what they store and which activities they start. The settings tests
 * hand state to the home screen only through stored preferences: they change a setting on Menu,
 * then start home through HomeTest and read what it shows. position() maps an index symbol to its
 * place in MarketIndices.instances. The spinner's adapter is expected to follow that same order.
 * chosen() unwraps the intent a screen wraps in a chooser.
 */
package ibex.creamun.com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.Spinner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import app.portfolio.MarketIndices;
import app.portfolio.PortfolioPrefs;
import app.portfolio.StockQuote;

/** Settings (Menu) and the sections menu (MenuActivity). */
public class MenusTest extends ServerTest {

	/** The index picked in the spinner is stored; home then shows it, its short name in place of the logo. */
	@Test
	public void indexChosenInSettingsIsShownOnHome() throws Exception {
		// Each pair is an index symbol and the feed value the chart intent must carry; the feed
		// also decides which stub file the expected price and name are read from.
		String[][] picks = {{"^GDAXI", "yahoo"}, {"DOW-JONES", "elecon"}};
		for (String[] pick : picks) {
			// Fails the test with an AssertionError naming the symbol when it is missing from
			// MarketIndices.instances, so a renamed index shows up here and not as a wrong spinner
			// entry.
			int position = position(pick[0]);
			StockQuote index = (StockQuote) MarketIndices.instances.get(position);
			Menu menu = Robolectric.buildActivity(Menu.class).setup().get();
			Spinner spinner = menu.findViewById(R.id.spinner);
			assertEquals(index.shortName, spinner.getAdapter().getItem(position));
			spinner.setSelection(position);
			// Idling the main looper runs the spinner's posted selection callback; without it the
			// index would not yet be stored when read on the next line.
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals(pick[0], prefs.PrefsReader.getUserIndex(menu));

			// Home is started only after the index is stored, so it picks up the chosen index when
			// it is created.
			IBEXActivity home = HomeTest.startHome();
			assertFalse(home.findViewById(R.id.logoibex).isShown());
			assertFalse(home.findViewById(R.id.ibexNombre).isShown());
			assertTrue(home.findViewById(R.id.indiceAlternativo).isShown());
			assertEquals(index.shortName, HomeTest.text(home, R.id.indiceAlternativo));
			String price, name;
			if (pick[1].equals("elecon")) {
				// For this feed the expected quote is a JSON object served at the symbol's own
				// path, with the price under "p" and the name under "n".
				JSONObject quote = new JSONObject(HomeTest.get(server, "/android.quotesource.example/quotes/cotizaciones_valores/" + pick[0] + ".txt"));
				price = quote.getString("p");
				name = quote.getString("n");
			} else {
				// Here the expected row comes from a CSV stripped of quotes and split on CRLF,
				// whose second column holds the URL-encoded symbol, so "^GDAXI" is matched as
				// "%5EGDAXI"; column 0 is the name and column 2 the price.
				String symbol = pick[0].replace("^", "%5E");
				String row = "";
				for (String line : HomeTest.get(server, "/data.stockapp.example/quotes/mercados_internacionales.txt").replace("\"", "").split("\r\n")) {
					if (line.split(",")[1].equals(symbol)) {
						// The last matching row wins; when none matches, row stays empty and the
						// split below throws, failing the test.
						row = line;
					}
				}
				price = row.split(",")[2];
				name = row.split(",")[0];
			}
			assertEquals(price, HomeTest.text(home, R.id.ibexCotizacion));
			home.findViewById(R.id.vergraficoibex).performClick();
			Intent chart = shadowOf(home).getNextStartedActivity();
			assertEquals(name, chart.getStringExtra("nombreValor"));
			assertEquals(pick[1], chart.getStringExtra("feed"));
			assertEquals(app.util.SymbolTable.yahooSymbol(pick[0]), chart.getStringExtra("simbolo"));

			// A fresh Menu must restore the selection from storage, not from the earlier instance.
			Spinner again = Robolectric.buildActivity(Menu.class).setup().get().findViewById(R.id.spinner);
			assertEquals(position, again.getSelectedItemPosition());
		}
	}

	@Test
	public void settingsHotNewsDeviceIdAndButtons() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		// The device id is written to secure settings before Menu is built, since the screen shows
		// the id it finds when created.
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "5f3c9a7d21e4b680");
		ActivityController<Menu> controller = Robolectric.buildActivity(Menu.class).setup();
		Menu menu = controller.get();

		// hot news: the checkbox turns the home headline on
		assertFalse(menu.hotnews.isChecked());
		// The click must store HOTNEWS in the "PrefsUser" preferences at once, because home is
		// started right after and reads it.
		menu.hotnews.performClick();
		assertTrue(menu.getSharedPreferences("PrefsUser", Context.MODE_PRIVATE).getBoolean("HOTNEWS", false));
		IBEXActivity home = HomeTest.startHome();
		assertTrue(home.findViewById(R.id.noticiadestacada).isShown());
		assertTrue(HomeTest.text(home, R.id.noticiadestacada).startsWith(home.getString(R.string.news) + ": "));

		// the device id, and its copy
		assertEquals("5f3c9a7d21e4b680", HomeTest.text(menu, R.id.deviceid));
		menu.findViewById(R.id.copy_deviceid).performClick();
		ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("5f3c9a7d21e4b680", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

		menu.findViewById(R.id.feedback).performClick();
		// chosen() first asserts the click started an ACTION_CHOOSER intent.
		Intent feedback = chosen(menu);
		assertEquals(Intent.ACTION_SEND, feedback.getAction());
		assertEquals("feedback@app.example", feedback.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
		assertTrue(feedback.getStringExtra(Intent.EXTRA_SUBJECT).contains(menu.getString(R.string.app_name)));
		menu.findViewById(R.id.rateus).performClick();
		Intent rate = shadowOf(menu).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, rate.getAction());
		assertEquals("market://details?id=" + menu.getPackageName(), rate.getDataString());
		menu.findViewById(R.id.share).performClick();
		Intent share = chosen(menu);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("id=" + menu.getPackageName()));
		menu.findViewById(R.id.folowUs).performClick();
		Intent follow = shadowOf(menu).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, follow.getAction());
		assertTrue(follow.getDataString().startsWith("https://twitter.com/"));
		// Exit must both start a home-category intent and finish the screen; the backup checks
		// below still use the same, finishing, activity object.
		menu.findViewById(R.id.exit).performClick();
		Intent exit = shadowOf(menu).getNextStartedActivity();
		assertTrue(exit.hasCategory(Intent.CATEGORY_HOME));
		assertTrue(menu.isFinishing());

		// backup buttons follow the storage permission
		assertFalse(menu.doBackup.isEnabled() || menu.restoreBackup.isEnabled() || menu.emailBackup.isEnabled());
		// Without the storage permission all three backup buttons start disabled, and the screen
		// asks for the permission with request code 1000.
		assertEquals(1000, shadowOf(menu).getLastRequestedPermission().requestCode);
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		// Pausing and resuming makes the screen check the permission again; the buttons turn on
		// only after a resume that follows the grant.
		controller.pause().resume();
		assertTrue(menu.doBackup.isEnabled() && menu.restoreBackup.isEnabled() && menu.emailBackup.isEnabled());
	}

	@Test
	public void sectionsMenuOpensItsScreensAndHidesSomeInGlobalMode() {
		// Only home and the sections menu may answer the launcher intent, in that order.
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(RuntimeEnvironment.getApplication().getPackageName());
		List<String> launched = new ArrayList<>();
		for (ResolveInfo info : RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launcher, 0)) {
			launched.add(info.activityInfo.name);
		}
		assertEquals(Arrays.asList(IBEXActivity.class.getName(), MenuActivity.class.getName()), launched);

		Activity sections = Robolectric.buildActivity(MenuActivity.class).setup().get();
		// Each entry pairs a button id with the activity its click must start; every button must
		// be shown in the default mode.
		Object[][] entries = {{R.id.fondos_btn, FondosActivity.class}, {R.id.logoibex, IBEXActivity.class},
				{R.id.settings, Menu.class}, {R.id.irainternacional, ListaInternacional.class},
				{R.id.noticiasibex, NoticiasMainActivity.class}, {R.id.divcalendar, DivCalendarActivity.class},
				{R.id.primas_btn, PrimasRiesgoActivity.class}, {R.id.euribor_btn, EuriborActivity.class},
				{R.id.currencies_btn, DivisasActivity.class}, {R.id.materias_btn, MateriasActivity.class},
				{R.id.mab_btn, MAB.class}, {R.id.etfs_btn, ETFsActivity.class}};
		for (Object[] e : entries) {
			assertTrue(sections.findViewById((Integer) e[0]).isShown());
			sections.findViewById((Integer) e[0]).performClick();
			assertEquals(((Class<?>) e[1]).getName(), shadowOf(sections).getNextStartedActivity().getComponent().getClassName());
		}

		// commit() writes at once, so the flag is already stored when the next MenuActivity is
		// built.
		PortfolioPrefs.getPrefs(sections).edit().putBoolean("GLOBAL", true).commit();
		Activity global = Robolectric.buildActivity(MenuActivity.class).setup().get();
		for (Object[] e : entries) {
			int id = (Integer) e[0];
			// In global mode exactly these five buttons are GONE and all the others stay VISIBLE.
			boolean hidden = id == R.id.noticiasibex || id == R.id.divcalendar || id == R.id.primas_btn
					|| id == R.id.euribor_btn || id == R.id.materias_btn;
			assertEquals(hidden ? View.GONE : View.VISIBLE, global.findViewById(id).getVisibility());
		}
	}

	/** The intent inside the chooser the screen started. */
	static Intent chosen(Activity activity) {
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
	}

	static int position(String symbol) {
		for (int i = 0; i < MarketIndices.instances.size(); i++) {
			if (((StockQuote) MarketIndices.instances.get(i)).symbol.equals(symbol)) {
				return i;
			}
		}
		throw new AssertionError(symbol);
	}
}
