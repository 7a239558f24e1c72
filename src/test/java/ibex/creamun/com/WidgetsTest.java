/*
 * Places each home-screen widget through the shadow AppWidgetManager, finds the refresh alarm its
 * update scheduled, fires it and runs the target UpdateService in the test thread. The RemoteViews
 * the service leaves in its views field are applied to real views, so texts, colors and click
 * targets can be checked. Expected numbers come from AlertsTest's server data, and the portfolio
 * widgets read lots bought beforehand through buy, so buy has to come before runUpdate.
 */
package ibex.creamun.com;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.IntentService;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.TextView;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.util.ReflectionHelpers;

/** The four home-screen widgets and their settings screen, against the stub server. */
public class WidgetsTest extends ServerTest {

	final Application app = RuntimeEnvironment.getApplication();
	final AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);

	/** Places a widget as the launcher does; its update must set the 15-minute refresh alarm to its UpdateService. */
	ScheduledAlarm place(Class<? extends AppWidgetProvider> provider, int layout) {
		// Creating the widget runs the provider's update, which is what schedules the alarm.
		shadowOf(AppWidgetManager.getInstance(app)).createWidget(provider, layout);
		for (ScheduledAlarm alarm : shadowOf(alarms).getScheduledAlarms()) {
			Intent target = shadowOf(alarm.operation).getSavedIntent();
			// The match is by class name because other widgets' alarms may also be scheduled.
			if (target.getComponent().getClassName().equals(provider.getName() + "$UpdateService")) {
				assertEquals(AlarmManager.RTC, alarm.type);
				// 15 * 60 * 1000 = 900000 ms between refreshes.
				assertEquals(15 * 60 * 1000, alarm.interval);
				return alarm;
			}
		}
		throw new AssertionError("no refresh alarm for " + provider.getSimpleName());
	}

	/** The alarm goes off: its UpdateService starts and runs; the views it built, applied as a launcher does. */
	View runUpdate(ScheduledAlarm alarm) {
		shadowOf(alarms).fireAlarm(alarm);
		Intent started = shadowOf(app).getNextStartedService();
		// The service that started must be the one the alarm's PendingIntent targets.
		assertEquals(shadowOf(alarm.operation).getSavedIntent().getComponent(), started.getComponent());
		// The class is loaded by the started component's name; its enclosing class is the widget
		// provider.
		Class<? extends IntentService> service = ReflectionHelpers.loadClass(getClass().getClassLoader(), started.getComponent().getClassName())
				.asSubclass(IntentService.class);
		// As in a fresh process: the alarm starts the service before any broadcast reached the provider.
		ReflectionHelpers.setStaticField(service.getEnclosingClass(), "appContext", null);
		// handleIntent runs the service's work synchronously, so views is filled once this
		// returns.
		IntentService ran = Robolectric.buildIntentService(service, started).create().handleIntent().get();
		RemoteViews views = ReflectionHelpers.getField(ran, "views");
		assertNotNull(views);
		// Applying with no parent inflates the layout and attaches the click PendingIntents, as a
		// launcher would.
		return views.apply(app, null);
	}

	static String text(View widget, int id) {
		return ((TextView) widget.findViewById(id)).getText().toString();
	}

	/** Tapping the widget's view: what it opens. */
	Intent tap(View widget, int id) {
		widget.findViewById(id).performClick();
		// Idling delivers the PendingIntent the click sent, so the started activity can be read.
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf(app).getNextStartedActivity();
	}

	/** The index as the server's data has it: price and change % with Spanish decimals. */
	static String[] ibex() throws Exception {
		String[] row = AlertsTest.security("^IBEX");
		// Fields 7 and 8 are the price and change %, with points turned into the commas the
		// widgets show.
		return new String[] {row[7].replace('.', ','), row[8].replace('.', ',')};
	}

	/** Buys shares of a Spanish stock through NuevoValorCarteraActivity, as FichaValor opens it. */
	void buy(String symbol, String price, String shares) {
		NuevoValorCarteraActivity buy = Robolectric.buildActivity(NuevoValorCarteraActivity.class,
				new Intent(app, NuevoValorCarteraActivity.class).putExtra("mc", 1).putExtra("simbolonuevo", symbol)
						.putExtra("valornuevo", symbol)).setup().get();
		buy.priceInput.setText(price);
		buy.sharesInput.setText(shares);
		buy.findViewById(R.id.btn_nuevovalorcartera).performClick();
	}

	@Test
	public void smallWidgetsShowTheIndexQuoteAndOpenHome() throws Exception {
		String[] ibex = ibex();
		Object[][] widgets = {{IBEXAppWidgetProvider.class, R.layout.ibex_appwidget},
				{IBEXAppWidgetProviderNormal.class, R.layout.ibex_appwidget_normal}};
		for (Object[] w : widgets) {
			// The array holds mixed types, so class and layout are cast back here.
			View widget = runUpdate(place((Class<? extends AppWidgetProvider>) w[0], (Integer) w[1]));
			assertEquals(ibex[0], text(widget, R.id.cotizacion));
			assertEquals(ibex[1], text(widget, R.id.porcentaje));
			assertEquals(ListsTest.GREEN, ((TextView) widget.findViewById(R.id.porcentaje)).getCurrentTextColor());
			// Only the form of the time is checked, two digits each side, since its value depends
			// on the clock.
			assertTrue(text(widget, R.id.hora).matches("\\d\\d:\\d\\d"));
			assertEquals(IBEXActivity.class.getName(), tap(widget, R.id.button).getComponent().getClassName());
		}
	}

	@Test
	public void largeWidgetShowsTheIndexAndThePortfolioGainAndRefreshes() throws Exception {
		// The price is read before buying so the expected gain uses the same quote the widget
		// fetches.
		double bbva = AlertsTest.price("BBVA.MC");
		buy("BBVA.MC", "8", "10");
		View widget = runUpdate(place(IBEXAppWidgetProviderLarge.class, R.layout.ibex_appwidget_large));
		assertEquals(ibex()[0], text(widget, R.id.cotizacion));
		// The large widget adds a percent sign that the small ones omit.
		assertEquals(ibex()[1] + "%", text(widget, R.id.porcentaje));
		assertTrue(text(widget, R.id.hora).matches("\\d\\d:\\d\\d"));
		// Cost is 8 x 10 = 80. For example, a price of 9 gives (90 - 80) / 80 = 12.5%.
		assertEquals(gainPercent(bbva * 10, 80) + "%", text(widget, R.id.carteraprofit));
		assertEquals(ListsTest.GREEN, ((TextView) widget.findViewById(R.id.carteraprofit)).getCurrentTextColor());

		widget.findViewById(R.id.actualizar_btn).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Robolectric hands the explicit UPDATEIBEX broadcast to every receiver whose filter has it.
		List<String> started = new ArrayList<>();
		// All started services are drained, because the broadcast can start several.
		for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; ) {
			started.add(i.getComponent().getClassName());
		}
		assertTrue("UPDATEIBEX starts the update again", started.contains(IBEXAppWidgetProviderLarge.UpdateService.class.getName()));
		assertEquals(IBEXActivity.class.getName(), tap(widget, R.id.button).getComponent().getClassName());
	}

	@Test
	public void portfolioWidgetShowsGainPercentGainAndMarketValue() throws Exception {
		double bbva = AlertsTest.price("BBVA.MC"), iag = AlertsTest.price("IAG.MC");
		buy("BBVA.MC", "10", "100");
		buy("IAG.MC", "3", "200");
		View widget = runUpdate(place(IBEXAppWidgetProviderLargeCartera.class, R.layout.ibex_appwidget_large_cartera));
		// Cost is 1000 + 600 = 1600 across both lots.
		double value = bbva * 100 + iag * 200, cost = 10 * 100 + 3 * 200;
		assertEquals(gainPercent(value, cost) + "%", text(widget, R.id.carteraprofit));
		// round2 prints as a double, so 150.00 appears as 150.0.
		assertEquals(round2(value - cost) + "€", text(widget, R.id.rentabilidad));
		assertEquals(round2(value) + "€", text(widget, R.id.market_value));
		// The gain turns red only when the value falls below the cost.
		assertEquals(value < cost ? ListsTest.RED : ListsTest.GREEN, ((TextView) widget.findViewById(R.id.carteraprofit)).getCurrentTextColor());
		assertEquals(IBEXActivity.class.getName(), tap(widget, R.id.button).getComponent().getClassName());
	}

	static double round2(double v) {
		return new BigDecimal(v).setScale(2, RoundingMode.HALF_UP).doubleValue();
	}

	static double gainPercent(double value, double cost) {
		// The ratio is kept to 4 places and then moved two places right; 10/80 gives 0.1250, then
		// 12.50, printed as 12.5.
		return new BigDecimal(value - cost).divide(new BigDecimal(cost), 4, RoundingMode.HALF_UP).movePointRight(2)
				.setScale(1, RoundingMode.HALF_UP).doubleValue();
	}

	@Test
	public void removingTheLastWidgetCancelsItsRefreshAlarm() {
		List<Class<? extends AppWidgetProvider>> providers = List.of(IBEXAppWidgetProvider.class, IBEXAppWidgetProviderNormal.class,
				IBEXAppWidgetProviderLarge.class, IBEXAppWidgetProviderLargeCartera.class);
		for (Class<? extends AppWidgetProvider> provider : providers) {
			// All providers share one layout because only their alarms are checked here.
			place(provider, R.layout.ibex_appwidget);
		}
		// Each provider schedules one alarm of its own.
		assertEquals(4, shadowOf(alarms).getScheduledAlarms().size());
		for (Class<? extends AppWidgetProvider> provider : providers) {
			// Each broadcast reaches a new instance of the provider, as on a device.
			ReflectionHelpers.callConstructor(provider).onReceive(app, new Intent(AppWidgetManager.ACTION_APPWIDGET_DISABLED));
			for (ScheduledAlarm alarm : shadowOf(alarms).getScheduledAlarms()) {
				// After each broadcast, only that provider's alarm has to be gone; the others may
				// remain.
				assertNotEquals(provider.getName() + "$UpdateService", shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
			}
		}
		assertTrue(shadowOf(alarms).getScheduledAlarms().isEmpty());
	}

	@Test
	public void settingsScreenOpensWithItsLayout() {
		SettingsIBEXWidget settings = Robolectric.buildActivity(SettingsIBEXWidget.class).setup().get();
		// The layout is inflated separately and its texts compared with what the screen shows.
		View expected = View.inflate(app, R.layout.settingsibexwidget, null);
		assertEquals(texts(expected), texts(settings.findViewById(android.R.id.content)));
		// This guards against the comparison passing on two empty texts.
		assertFalse(texts(expected).isEmpty());
	}
}
