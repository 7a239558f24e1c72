/*
 * Keeps a home-screen widget showing one index quote up to date. onUpdate sets a repeating alarm
 * that starts the nested UpdateService every 15 minutes, and an "UPDATEIBEX" broadcast starts the
 * same service on demand. The service downloads the quote text, parses its first JSON element into
 * a QuoteItem, fills the widget layout and pushes it to every placed instance of this provider.
 * The static appContext is the state the provider and the service share, and onDisabled cancels
 * the alarm when the last widget is removed.
 */
package ibex.creamun.com;

import android.app.AlarmManager;
import android.app.IntentService;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.RemoteViews;

import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.portfolio.PortfolioQuotes;
import app.portfolio.QuoteItem;

public class IBEXAppWidgetProvider extends AppWidgetProvider {
    /**
     * Built on the first onUpdate that finds it null, then reused as the alarm's operation for
     * later onUpdate calls on this object.
     */
    public PendingIntent service = null;
    /**
     * Static so UpdateService can read it. It stays null until this provider has received a
     * broadcast in the current process; until then the service sets its own application context.
     */
    public static Context appContext = null;
    /**
     * Alarm period in minutes; onUpdate turns it into 15 * 60 * 1000 = 900000 ms.
     */
    public final int intervalMinutes = 15;

    @Override
    public void onReceive(Context appContext, Intent intent) {
        // super.onReceive dispatches the standard widget broadcasts to onUpdate, onEnabled and
        // onDisabled; the custom refresh action is not one of them and is handled below.
        super.onReceive(appContext, intent);
        this.appContext = appContext;
        String action = intent.getAction();
        // "UPDATEIBEX" requests an immediate refresh; any other action ends after the standard
        // dispatch above.
        if (action.equals("UPDATEIBEX")) {
            Intent intentService = new Intent(appContext, UpdateService.class);
            appContext.startService(intentService);
        }
    }

    /**
     * Schedules the refresh alarm. The first trigger is the start of the current hour, which is
     * already past, so AlarmManager fires it at once; e.g. at 10:37:12 the start becomes
     * 10:00:00.000 and later runs follow every 900000 ms. AlarmManager.RTC does not wake a
     * sleeping device, so a due run waits until the device wakes.
     */
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        appContext = context;
        AlarmManager alarmManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
        Calendar now = Calendar.getInstance();
        now.set(Calendar.MINUTE, 0);
        now.set(Calendar.SECOND, 0);
        now.set(Calendar.MILLISECOND, 0);

        Intent intent = new Intent(context, UpdateService.class);

        // Request code 0 and an intent naming UpdateService are what onDisabled rebuilds to find
        // this alarm; FLAG_CANCEL_CURRENT cancels any earlier matching PendingIntent before
        // creating this one.
        if (service == null) {
            service = PendingIntent
                    .getService(context, 0, intent,
                            PendingIntent.FLAG_CANCEL_CURRENT);
        }

        // Setting an alarm for an equal PendingIntent replaces the one already registered, so
        // repeated onUpdate calls keep a single schedule.
        alarmManager.setRepeating(AlarmManager.RTC, now.getTime().getTime(),
                (intervalMinutes * 60 * 1000), service);
    }

    /**
     * Runs when the first instance of this widget is added; it only stores the context for the
     * service.
     */
    public void onEnabled(Context context) {
        this.appContext = context;
    }

    @Override
    public void onDisabled(Context context)
    {
        AlarmManager alarmManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
        // Called when the last instance of this widget is removed; cancels the alarm onUpdate set,
        // through a PendingIntent built the same way.
        alarmManager.cancel(PendingIntent.getService(context, 0, new Intent(context, UpdateService.class), PendingIntent.FLAG_CANCEL_CURRENT));
    }

    /**
     * IntentService runs onHandleIntent on a worker thread, one intent at a time, so the blocking
     * download below stays off the main thread.
     */
    public static class UpdateService extends IntentService {
        /**
         * Rebuilt on every run; only the layout built in the latest successful run reaches the
         * screen.
         */
        public RemoteViews views;

        public UpdateService() {
            super("UpdateService");
        }

        @Override
        public void onHandleIntent(Intent intent) {
            Log.d("WordWidget.UpdateService", "onStart()");

            // Falls back to the service's own application context when no provider broadcast has
            // stored one in this process, such as a run started by the alarm in a fresh process.
            if (IBEXAppWidgetProvider.appContext == null) IBEXAppWidgetProvider.appContext = getApplicationContext();
            if (IBEXAppWidgetProvider.appContext != null) {
                Intent configIntent = new Intent(IBEXAppWidgetProvider.appContext, IBEXActivity.class);

                // Tapping R.id.button opens IBEXActivity; request code 0 with flags 0 returns an
                // existing matching PendingIntent if there is one.
                PendingIntent pendingIntent = PendingIntent.getActivity(IBEXAppWidgetProvider.appContext, 0,
                        configIntent, 0);

                views = new RemoteViews(IBEXAppWidgetProvider.appContext.getPackageName(),
                        R.layout.ibex_appwidget);

                views.setOnClickPendingIntent(R.id.button, pendingIntent);

                // Blocking network read on the worker thread; the text is cleaned and parsed as
                // JSON below.
                String cotizaciones = PortfolioQuotes.download("https://data.widgetquotes.example/quotes/cotizacion_ibex.txt");

                // Strip the server's timeout error messages from the response
                cotizaciones = cotizaciones.replace("Un error ha ocurrido : 'Operation timed out after 2000 milliseconds with 0 bytes received'", "");
                cotizaciones = cotizaciones.replace("Un error ha ocurrido : 'Operation timed out after 2001 milliseconds with 0 bytes received'", "");
                // Removing the known error texts leaves only the JSON; if nothing else remains,
                // the JSONArray constructor throws and the catch below handles it.
                cotizaciones = cotizaciones.replace("Un error ha ocurrido : 'connect() timed out!", "");

                QuoteItem quote = new QuoteItem("", "");

                try {
                    // Trimming drops whitespace left around the JSON. An empty array also lands in
                    // the catch, because getJSONObject(0) throws JSONException.
                    JSONArray jArray = new JSONArray(cotizaciones.trim());
                    // Build the quote from the first element of the JSON array
                    JSONObject json_data = jArray.getJSONObject(0);
                    quote = new QuoteItem(json_data);
                } catch (JSONException e){
                    // A parse failure is only logged; quote keeps its placeholder and the widget
                    // is not updated on this run.
                    e.printStackTrace();
                }

                // price is still the empty placeholder when nothing could be parsed
                if (!quote.price.equals("")) {
                    views.setTextViewText(
                            R.id.cotizacion,
                            quote.price
                    );
                    views.setTextViewText(
                            R.id.porcentaje,
                            quote.changePercent
                    );

                    // The change percentage gets one of two fixed colors, chosen by the sign
                    // QuoteItem.isNegative reports.
                    if (!quote.isNegative()){
                        views.setTextColor(
                                R.id.porcentaje,
                                0xff4cbb17
                        );
                    }
                    else{
                        views.setTextColor(
                                R.id.porcentaje,
                                0xffcc1100
                        );
                    }

                    views.setTextViewText(
                            R.id.hora,
                            quote.hour
                    );

                    // Pushing to the ComponentName updates every placed instance of this provider
                    // with the same views, not a single widget id.
                    ComponentName thisWidget = new ComponentName(this, IBEXAppWidgetProvider.class);
                    AppWidgetManager manager = AppWidgetManager.getInstance(this);
                    manager.updateAppWidget(thisWidget, views);
                    Log.d("WordWidget.UpdateService", "widget updated");
                }

            }
        }
    }

}
