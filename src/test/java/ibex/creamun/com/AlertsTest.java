/*
 * Robolectric tests that drive the watch-list and price-alert screens through their widgets, then
 * check the stored PortfolioPrefs slots, the scheduled alarm and the posted notifications.
 * Expected figures come from the same securities.csv rows the test server answers with. Alerts are
 * created only through newAlert, which fills NuevaAlerta as a user would, so each alert lands in
 * the next numbered slot and sends the broadcast that schedules the check. runAlarm replays what
 * the alarm does, and notifiedSymbols reads back which stocks were notified. Most steps end in
 * idle() because clicks, spinner selections and broadcasts finish their work on the main looper.
 */
package ibex.creamun.com;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import app.portfolio.PortfolioPrefs;

/** Watch list, price alerts and their background check, against the stub server. */
public class AlertsTest extends ServerTest {

	/**
	 * The application and its alarm and notification services; runAlarm and notifiedSymbols
	 * inspect the shadows of these two services.
	 */
	final Application app = RuntimeEnvironment.getApplication();
	final AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
	final NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

	/** The security's row of the stub server's data: ticker;np;id;name;kind;exchange;currency;price;change %;... */
	static String[] security(String ticker) throws Exception {
		// Matching on the ticker followed by ';' accepts only a row whose whole first field is the
		// ticker, so "IAG" would not match an "IAG.MC;" row. The limit -1 keeps trailing empty
		// fields, so indexes stay aligned with the column list.
		for (String line : Files.readAllLines(Paths.get("stubs/data/securities.csv"))) {
			if (line.startsWith(ticker + ";")) {
				return line.split(";", -1);
			}
		}
		// An unknown ticker fails the test with the ticker as the message rather than returning
		// null.
		throw new AssertionError(ticker);
	}

	static double price(String ticker) throws Exception {
		// Column 7 uses '.' decimals, while the screens show the same figure with ',', as the
		// tests' replace('.', ',') checks.
		return Double.parseDouble(security(ticker)[7]);
	}

	static String fmt(double v) {
		// Two decimals with '.' whatever the default locale, so 1.2 becomes "1.20". This is the
		// form typed into the alert's price field and expected back in the notification text.
		return String.format(Locale.ROOT, "%.2f", v);
	}

	static void idle() {
		// Runs every task queued on the main looper, so the work posted by a click, a selection or
		// a broadcast has happened before the next assertion.
		shadowOf(Looper.getMainLooper()).idle();
	}

	static <T extends android.app.Activity> T start(Class<T> screen, Intent intent) {
		// setup() takes the activity through create, start and resume, so its views and listeners
		// exist on return.
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	static void select(Spinner spinner, int position) {
		// The spinner reports a selection through the looper, not inside setSelection, so idle()
		// is needed before the screen switches its fields.
		spinner.setSelection(position);
		idle();
	}

	static int indexOf(String[] array, String value) {
		// Returns -1 when the value is absent.
		return Arrays.asList(array).indexOf(value);
	}

	/** Saves an alert through NuevaAlerta as GestionAlertas opens it: condition picked, reference typed, saved. */
	NuevaAlerta newAlert(String symbol, int condition, String reference) {
		// The symbol doubles as the display name, and position 0 is passed, matching the extras
		// GestionAlertas sends for a stock picked in its spinner.
		NuevaAlerta screen = start(NuevaAlerta.class, new Intent(app, NuevaAlerta.class)
				.putExtra("simbolonuevo", symbol).putExtra("valornuevo", symbol).putExtra("posicion", 0));
		// Conditions 0 and 1 compare a price and take the reference in priceInput. Conditions 2
		// and 3 compare a signed percentage and take it in percentInput.
		select(screen.conditionSpinner, condition);
		(condition < 2 ? screen.priceInput : screen.percentInput).setText(reference);
		// Saving writes the next slot and sends the broadcast that schedules the check; idle()
		// lets that broadcast arrive before the caller looks at the alarm.
		screen.findViewById(R.id.btn_nuevaalerta).performClick();
		idle();
		return screen;
	}

	/** Runs the alert check as the alarm does: the alarm's broadcast starts AlertService, which then runs. */
	AlertService runAlarm() {
		// Requires a scheduled alarm. Firing it sends its pending broadcast, and idle() delivers
		// that broadcast to the receiver, which starts AlertService.
		shadowOf(alarms).fireAlarm(shadowOf(alarms).peekNextScheduledAlarm());
		idle();
		// getNextStartedService consumes the recorded start, so each call checks only the start
		// that its own alarm caused.
		Intent started = shadowOf(app).getNextStartedService();
		assertEquals(AlertService.class.getName(), started.getComponent().getClassName());
		// The service is created and handles the same intent on this thread, so its notifications
		// and slot updates are finished on return. The instance is returned so tests can ask
		// whether it stopped itself.
		return Robolectric.buildIntentService(AlertService.class, started).create().handleIntent().get();
	}

	List<String> notifiedSymbols() {
		// Each notification must open FichaValor. Symbols are collected in the manager's order,
		// which the tests expect to follow slot order.
		List<String> symbols = new ArrayList<>();
		for (Notification n : shadowOf(notifications).getAllNotifications()) {
			Intent opens = shadowOf(n.contentIntent).getSavedIntent();
			assertEquals(FichaValor.class.getName(), opens.getComponent().getClassName());
			symbols.add(opens.getStringExtra("simbolo"));
		}
		return symbols;
	}

	/** The prefs as the app reads them after a restart: the file is read back from disk. */
	void rereadPrefsFile() {
		// setLastModified succeeds only if the file exists, that is, only if the prefs were
		// written to disk. The earlier time marks the file as changed for the reload that follows.
		File file = new File(app.getDataDir(), "shared_prefs/counter.xml");
		assertTrue(file.setLastModified(file.lastModified() - 10_000));
		ReflectionHelpers.callInstanceMethod(app.getBaseContext(), "reloadSharedPreferences");
	}

	// ------------------------------------------------------------------ watch list

	@Test
	public void watchListShowsFollowedQuotesFromBothSourcesAndOpensFichaValor() throws Exception {
		// One Spanish stock is added through the manager's spinner, and one foreign stock through
		// FichaValor's menu with valor_espana false, so both quote sources feed the list.
		GestionValoresSeguidos manage = start(GestionValoresSeguidos.class, new Intent(app, GestionValoresSeguidos.class));
		select(manage.spinner, indexOf(manage.symbols, "BBVA.MC"));
		manage.findViewById(R.id.nuevo).performClick();
		FichaValor foreign = start(FichaValor.class, new Intent(app, FichaValor.class)
				.putExtra("simbolo", "AAPL").putExtra("valor_espana", false));
		shadowOf(foreign).clickMenuItem(R.id.anadiraseguidos);

		ValoresSeguidosActivity list = start(ValoresSeguidosActivity.class, new Intent(app, ValoresSeguidosActivity.class));
		// Waits for the quote downloads the list starts.
		settle();
		String shown = texts(list.lv);
		// The Spanish price is shown with a decimal comma, and the foreign one exactly as in the
		// CSV, together with its name from column 3.
		assertTrue(shown, shown.contains(security("BBVA.MC")[7].replace('.', ',')));
		assertTrue(shown, shown.contains(security("AAPL")[7]));
		assertTrue(shown, shown.contains(security("AAPL")[3]));

		// Refreshing replaces the adapter, so a different instance proves the quotes were loaded
		// again.
		ListAdapter before = list.lv.getAdapter();
		shadowOf(list).clickMenuItem(R.id.action_refresh);
		settle();
		assertNotSame("refresh loads the quotes again", before, list.lv.getAdapter());
		assertEquals(2, list.lv.getAdapter().getCount());
		// Row order is not assumed. Each row must open FichaValor for one of the two stocks, with
		// valor_espana true only for BBVA.MC; the default !spanish makes a missing extra fail.
		for (int row = 0; row < 2; row++) {
			list.lv.performItemClick(null, row, row);
			Intent opened = shadowOf(list).getNextStartedActivity();
			assertEquals(FichaValor.class.getName(), opened.getComponent().getClassName());
			boolean spanish = opened.getStringExtra("simbolo").equals("BBVA.MC");
			assertTrue(spanish || opened.getStringExtra("simbolo").equals("AAPL"));
			assertEquals(spanish, opened.getBooleanExtra("valor_espana", !spanish));
		}
	}

	@Test
	public void manageWatchListAddsOnceRefusesDuplicateAndRemoves() {
		GestionValoresSeguidos manage = start(GestionValoresSeguidos.class, new Intent(app, GestionValoresSeguidos.class));
		select(manage.spinner, indexOf(manage.symbols, "IAG.MC"));
		manage.findViewById(R.id.nuevo).performClick();
		// The second tap on the same stock is refused: the list keeps one row and one toast is
		// shown.
		manage.findViewById(R.id.nuevo).performClick();
		idle();
		assertEquals(1, manage.watchedListView.getAdapter().getCount());
		assertEquals(1, ShadowToast.shownToastCount());

		// A fresh screen reads the list back from storage, so seeing IAG.MC proves the add was
		// saved.
		manage = start(GestionValoresSeguidos.class, new Intent(app, GestionValoresSeguidos.class));
		idle();
		assertTrue(texts(manage.watchedListView).contains("IAG.MC"));
		// The third screen showing no rows proves the removal was saved too.
		manage.watchedListView.getChildAt(0).findViewById(R.id.btnRemove).performClick();
		idle();
		assertEquals(0, manage.watchedListView.getAdapter().getCount());
		manage = start(GestionValoresSeguidos.class, new Intent(app, GestionValoresSeguidos.class));
		assertEquals(0, manage.watchedListView.getAdapter().getCount());
	}

	// ------------------------------------------------------------------ alerts list and management

	@Test
	public void alertsListShowsStoredSlotsMarksActiveAndOpensEditarAlertaForTheSlot() {
		// Slot 0 holds IAG.MC above 1.50, slot 1 GRF.MC at condition 3 with -2, and slot 2 BBVA.MC
		// below 20.00. Slot 2 is then deactivated and slot 1 removed through the second row.
		newAlert("IAG.MC", 0, "1.50");
		newAlert("GRF.MC", 3, "-2");
		newAlert("BBVA.MC", 1, "20.00");
		PortfolioPrefs.deactivate(app, 2);
		GestionAlertas manage = start(GestionAlertas.class, new Intent(app, GestionAlertas.class));
		idle();
		manage.alertList.getChildAt(1).findViewById(R.id.btnRemove).performClick();
		// Rereads the prefs from disk so AlertasActivity sees the state GestionAlertas saved.
		rereadPrefsFile();

		AlertasActivity list = start(AlertasActivity.class, new Intent(app, AlertasActivity.class));
		idle();
		// The removed slot is left out. The active alert is green and the inactive one red, with
		// '>' for condition 0 and '<' for condition 1.
		assertEquals(2, list.listView.getAdapter().getCount());
		String shown = texts(list.listView);
		assertTrue(shown, shown.contains("IAG.MC") && shown.contains("> 1.50€") && shown.contains("BBVA.MC") && shown.contains("< 20.00€"));
		assertFalse(shown, shown.contains("GRF.MC"));
		assertEquals(ListsTest.GREEN, ((TextView) list.listView.getChildAt(0).findViewById(R.id.condicion)).getCurrentTextColor());
		assertEquals(ListsTest.RED, ((TextView) list.listView.getChildAt(1).findViewById(R.id.condicion)).getCurrentTextColor());

		// Row 1 is slot 2 because slot 1 was skipped, which shows the screen passes the slot
		// number, not the row position, as id.
		list.listView.performItemClick(null, 1, 1);
		Intent opened = shadowOf(list).getNextStartedActivity();
		assertEquals(EditarAlerta.class.getName(), opened.getComponent().getClassName());
		assertEquals(2, opened.getIntExtra("id", -1));
	}

	@Test
	public void manageAlertsStoresEmailRemovesAnAlertAndOpensNuevaAlertaForThePickedStock() {
		newAlert("IAG.MC", 2, "1");
		GestionAlertas manage = start(GestionAlertas.class, new Intent(app, GestionAlertas.class));
		// The field's text watcher stores the address at once, so it is readable before any
		// idle().
		manage.emailField.setText("inversor@example.es");
		assertEquals("inversor@example.es", PortfolioPrefs.getEmailTo(app));
		idle();
		assertEquals(1, manage.alertList.getAdapter().getCount());
		// Removing clears the slot: it becomes inactive and its symbol becomes empty.
		manage.alertList.getChildAt(0).findViewById(R.id.btnRemove).performClick();
		assertEquals(0, manage.alertList.getAdapter().getCount());
		assertFalse(PortfolioPrefs.isActive(app, 0));
		assertEquals("", PortfolioPrefs.getSymbol(app, 0));

		// The button passes the picked symbol, the entry at the same index of values as the name,
		// and the spinner position.
		int grifols = indexOf(manage.symbols, "GRF.MC");
		select(manage.alarmSpinner, grifols);
		manage.findViewById(R.id.nuevaalarma).performClick();
		Intent opened = shadowOf(manage).getNextStartedActivity();
		assertEquals(NuevaAlerta.class.getName(), opened.getComponent().getClassName());
		assertEquals("GRF.MC", opened.getStringExtra("simbolonuevo"));
		assertEquals(manage.values[grifols], opened.getStringExtra("valornuevo"));
		assertEquals(grifols, opened.getIntExtra("posicion", -1));
	}

	// ------------------------------------------------------------------ new and edit alert

	@Test
	public void newAlertShowsQuoteSwitchesFieldAsksForEmailAndSavesIntoNextSlot() throws Exception {
		// Position 7 comes back as posicioninicial when the screen returns to GestionAlertas.
		NuevaAlerta screen = start(NuevaAlerta.class, new Intent(app, NuevaAlerta.class)
				.putExtra("simbolonuevo", "IAG.MC").putExtra("valornuevo", "IAG").putExtra("posicion", 7));
		settle();
		assertTrue(screen.currentQuoteText.getText().toString().startsWith(security("IAG.MC")[7].replace('.', ',') + "€ "));
		// The price field shows first; condition 3 swaps it for the percentage field.
		assertEquals(View.VISIBLE, screen.priceLayout.getVisibility());
		assertEquals(View.GONE, screen.percentLayout.getVisibility());
		select(screen.conditionSpinner, 3);
		assertEquals(View.GONE, screen.priceLayout.getVisibility());
		assertEquals(View.VISIBLE, screen.percentLayout.getVisibility());

		// With no stored address, ticking the e-mail box opens a dialog. Its text, confirmed with
		// the positive button, becomes the stored address.
		screen.findViewById(R.id.emailCheckBox).performClick();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertNotNull("no address stored: the e-mail box asks for one", ask);
		((EditText) shadowOf(ask).getView()).setText("inversor@example.es");
		ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals("inversor@example.es", PortfolioPrefs.getEmailTo(app));

		// With empty prefs the alert goes into slot 0, with the percentage stored as typed. The
		// pointer "puntero" moves to 1, and an ibex.alert broadcast is sent.
		screen.percentInput.setText("-1.5");
		screen.findViewById(R.id.btn_nuevaalerta).performClick();
		assertEquals("IAG.MC", PortfolioPrefs.getSymbol(app, 0));
		assertEquals(3, PortfolioPrefs.getCondition(app, 0));
		assertEquals("-1.5", PortfolioPrefs.getReferencePercentage(app, 0));
		assertTrue(PortfolioPrefs.isActive(app, 0) && PortfolioPrefs.isEmailEnabled(app, 0) && PortfolioPrefs.isNotificationEnabled(app, 0));
		assertEquals(1, PortfolioPrefs.getPrefs(app).getInt("puntero", 0));
		assertTrue(shadowOf(app).getBroadcastIntents().stream().anyMatch(i -> "ibex.alert".equals(i.getAction())));
		Intent back = shadowOf(screen).getNextStartedActivity();
		assertEquals(GestionAlertas.class.getName(), back.getComponent().getClassName());
		assertEquals(7, back.getIntExtra("posicioninicial", -1));
	}

	@Test
	public void editAlertShowsTheSlotAndSavesIntoTheSameSlot() throws Exception {
		// Editing slot 0 must leave slot 1 and the pointer untouched.
		newAlert("IAG.MC", 2, "3");
		newAlert("GRF.MC", 0, "20.00");
		EditarAlerta edit = start(EditarAlerta.class, new Intent(app, EditarAlerta.class).putExtra("id", 0));
		settle();
		// A percentage condition opens with the percentage field visible and filled from the slot.
		assertTrue(edit.priceText.getText().toString().startsWith(security("IAG.MC")[7].replace('.', ',') + "€ "));
		assertEquals("3", edit.percentEditText.getText().toString());
		assertEquals(View.VISIBLE, edit.percentLayout.getVisibility());
		assertEquals(View.GONE, edit.priceLayout.getVisibility());

		// The notification box starts ticked, so one tap turns it off.
		select((Spinner) edit.findViewById(R.id.condition), 1);
		assertEquals(View.VISIBLE, edit.priceLayout.getVisibility());
		edit.priceEditText.setText("2.50");
		edit.findViewById(R.id.notification).performClick();
		edit.findViewById(R.id.btn_nuevaalerta).performClick();
		// Saving rewrites slot 0 in place; the pointer stays at 2 because editing takes no new
		// slot.
		assertEquals("IAG.MC", PortfolioPrefs.getSymbol(app, 0));
		assertEquals(1, PortfolioPrefs.getCondition(app, 0));
		assertEquals("2.50", PortfolioPrefs.getReferencePrice(app, 0));
		assertFalse(PortfolioPrefs.isNotificationEnabled(app, 0));
		assertEquals("GRF.MC", PortfolioPrefs.getSymbol(app, 1));
		assertEquals(2, PortfolioPrefs.getPrefs(app).getInt("puntero", 0));
		assertEquals(AlertasActivity.class.getName(), shadowOf(edit).getNextStartedActivity().getComponent().getClassName());
	}

	// ------------------------------------------------------------------ background check

	@Test
	public void savedAlertFiresOnceWhenTheServerQuotePassesItsPriceAndNotWhenShortOfIt() throws Exception {
		// Slot 0 sits 0.10 below the server price and fires; slot 1 sits 0.10 above and stays
		// short. A price of 1.50 gives "1.40" and "1.60".
		double iag = price("IAG.MC");
		newAlert("IAG.MC", 0, fmt(iag - 0.10));
		newAlert("IAG.MC", 0, fmt(iag + 0.10));
		// The saves scheduled a repeating wake-up alarm every 300000 ms, which is five minutes.
		ScheduledAlarm alarm = shadowOf(alarms).peekNextScheduledAlarm();
		assertNotNull("ibex.alert -> MyScheduleReceiver sets the alarm", alarm);
		assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
		assertEquals(300_000, alarm.getIntervalMs());

		runAlarm();
		assertEquals(List.of("IAG.MC"), notifiedSymbols());
		Notification n = shadowOf(notifications).getAllNotifications().get(0);
		// The ticker text names the stock, then '>' and the reference with '€'.
		assertTrue(n.tickerText.toString(), n.tickerText.toString().startsWith("IAG.MC ") && n.tickerText.toString().contains(" > ") && n.tickerText.toString().contains(fmt(iag - 0.10) + "€"));
		// A fired slot is deactivated. The alarm survives because one slot is still active.
		assertFalse(PortfolioPrefs.isActive(app, 0));
		assertTrue(PortfolioPrefs.isActive(app, 1));
		assertEquals(1, shadowOf(alarms).getScheduledAlarms().size());

		// A second run adds nothing: slot 0 is inactive and slot 1 is still short.
		runAlarm();
		assertEquals("fired once, the other still short", 1, shadowOf(notifications).getAllNotifications().size());

		// A new slot that holds fires on the next run, and its notification is added beside the
		// first instead of replacing it.
		newAlert("IAG.MC", 0, fmt(iag - 0.20));
		runAlarm();
		assertEquals("a later run's notification joins the earlier one", List.of("IAG.MC", "IAG.MC"), notifiedSymbols());
	}

	@Test
	public void conditionsCompareThePriceAndTheSignedPercent() throws Exception {
		// IAG rises and GRF falls on the server; slots 0, 2, 4 and 6 hold, 1, 3, 5 and 7 do not.
		assertTrue(Double.parseDouble(security("IAG.MC")[8]) > 2 && Double.parseDouble(security("GRF.MC")[8]) < -2);
		// Each holding slot is paired with one that does not hold. Percentage conditions follow
		// the sign of the change, and price conditions sit 0.01 either side of the CSV price.
		newAlert("IAG.MC", 2, "2");
		newAlert("GRF.MC", 2, "2");
		newAlert("GRF.MC", 3, "-2");
		newAlert("IAG.MC", 3, "-2");
		newAlert("IAG.MC", 0, fmt(price("IAG.MC") - 0.01));
		newAlert("IAG.MC", 0, fmt(price("IAG.MC") + 0.01));
		newAlert("GRF.MC", 1, fmt(price("GRF.MC") + 0.01));
		newAlert("GRF.MC", 1, fmt(price("GRF.MC") - 0.01));
		// One run notifies the holding slots in slot order and deactivates exactly those.
		runAlarm();
		assertEquals(List.of("IAG.MC", "GRF.MC", "IAG.MC", "GRF.MC"), notifiedSymbols());
		for (int slot = 0; slot < 8; slot++) {
			assertEquals("slot " + slot, slot % 2 == 1, PortfolioPrefs.isActive(app, slot));
		}
	}

	@Test
	public void slotsRingAfterTenAndTheCheckStopsWhenNoneIsActive() throws Exception {
		// Eleven saves share ten slots. The eleventh, GRF.MC above 1.00, overwrites slot 0, slot 9
		// keeps the tenth alert, and the pointer wraps to 11 mod 10 = 1.
		for (int n = 1; n <= 11; n++) {
			newAlert(n == 11 ? "GRF.MC" : "IAG.MC", 0, n == 11 ? "1.00" : "100.00");
		}
		assertEquals("GRF.MC", PortfolioPrefs.getSymbol(app, 0));
		assertEquals("100.00", PortfolioPrefs.getReferencePrice(app, 9));
		assertEquals(1, PortfolioPrefs.getPrefs(app).getInt("puntero", 0));

		// Only slot 0 fires; with slots 1 to 9 active, the service keeps running.
		AlertService service = runAlarm();
		assertEquals(List.of("GRF.MC"), notifiedSymbols());
		assertFalse(shadowOf(service).isStoppedBySelf());
		// Firing already deactivated slot 0, so this leaves no slot active. The next run then
		// stops the service and cancels the alarm.
		for (int slot = 1; slot < 10; slot++) {
			PortfolioPrefs.deactivate(app, slot);
		}
		service = runAlarm();
		assertTrue("none active: the check stops", shadowOf(service).isStoppedBySelf());
		assertTrue("and its alarm is cancelled", shadowOf(alarms).getScheduledAlarms().isEmpty());

		// A boot broadcast schedules the check only when some slot is active.
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		idle();
		assertTrue("boot with none active sets no alarm", shadowOf(alarms).getScheduledAlarms().isEmpty());
		newAlert("IAG.MC", 1, "100.00");
		// The alarm the new alert set is cancelled by hand, so any alarm found afterwards comes
		// from the boot broadcast.
		alarms.cancel(shadowOf(alarms).peekNextScheduledAlarm().operation);
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		idle();
		assertEquals("boot with one active sets it again", 1, shadowOf(alarms).getScheduledAlarms().size());
	}
}
