/*
 * Keeps the normal-size quote widget current. onUpdate registers a repeating 15-minute alarm, and
 * an "UPDATEIBEX" broadcast asks for an immediate run; both start the nested UpdateService. The
 * service fetches the quote text, removes known error messages, parses the first JSON element into
 * a QuoteItem and, only when that yields a price, writes price, change, time and a sign-dependent
 * color into the layout and pushes it. The static appContext links provider and service;
 * onDisabled cancels the alarm.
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

public class IBEXAppWidgetProviderNormal extends AppWidgetProvider {
    /**
     * Assigned on the first onUpdate that finds it null and reused for later alarms set by this
     * object.
     */
    public PendingIntent service = null;
    /**
     * Static handoff to UpdateService. Null means no broadcast has reached this provider in the
     * current process, and the service then sets its own application context.
     */
    public static Context appContext = null;
    /**
     * Becomes 15 * 60 * 1000 = 900000 ms in onUpdate.
     */
    public final int intervalMinutes = 15;

    @Override
    public void onReceive(Context appContext, Intent intent) {
        // Hands the standard widget broadcasts to onUpdate, onEnabled and onDisabled; the custom
        // action is tested next.
        super.onReceive(appContext, intent);
        this.appContext = appContext;
        String action = intent.getAction();
        // "UPDATEIBEX" starts a refresh right away instead of waiting for the alarm.
        if (action.equals("UPDATEIBEX")) {
            Intent intentService = new Intent(appContext, UpdateService.class);
            appContext.startService(intentService);
        }
    }

    /**
     * Rounds the current time down to the hour, so the first trigger is already past and fires at
     * once; e.g. 18:21:09 becomes 18:00:00.000, followed by runs every 900000 ms. RTC alarms wait
     * for the device to wake.
     */
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        appContext = context;
        AlarmManager alarmManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
        Calendar now = Calendar.getInstance();
        now.set(Calendar.MINUTE, 0);
        now.set(Calendar.SECOND, 0);
        now.set(Calendar.MILLISECOND, 0);

        Intent intent = new Intent(context, UpdateService.class);

        // Request code 0 and the UpdateService intent let onDisabled rebuild an equal
        // PendingIntent; FLAG_CANCEL_CURRENT cancels an earlier matching one first.
        if (service == null) {
            service = PendingIntent
                    .getService(context, 0, intent,
                            PendingIntent.FLAG_CANCEL_CURRENT);
        }

        // A new alarm for an equal PendingIntent replaces the existing one rather than adding a
        // second schedule.
        alarmManager.setRepeating(AlarmManager.RTC, now.getTime().getTime(),
                (intervalMinutes * 60 * 1000), service);


    }

    /**
     * Called for the first instance placed; it only records the context.
     */
    public void onEnabled(Context context) {
        this.appContext = context;
    }

    @Override
    public void onDisabled(Context context)
    {
        AlarmManager alarmManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
        // Rebuilding the PendingIntent with the same request code and intent matches the alarm
        // from onUpdate, so it stops when the last instance is removed.
        alarmManager.cancel(PendingIntent.getService(context, 0, new Intent(context, UpdateService.class), PendingIntent.FLAG_CANCEL_CURRENT));
    }

    /**
     * Each start is handled on the IntentService worker thread, one after another, so the download
     * does not block the main thread.
     */
    public static class UpdateService extends IntentService {
        public RemoteViews views;

        public UpdateService() {
            super("UpdateService");
        }

        @Override
        public void onHandleIntent(Intent intent) {
            Log.d("WordWidget.UpdateService", "onStart()");

            // Uses the service's application context when no provider broadcast has stored one in
            // this process.
            if (IBEXAppWidgetProviderNormal.appContext == null) IBEXAppWidgetProviderNormal.appContext = getApplicationContext();
            if (IBEXAppWidgetProviderNormal.appContext != null) {
                Intent configIntent = new Intent(IBEXAppWidgetProviderNormal.appContext, IBEXActivity.class);

                // R.id.button opens IBEXActivity; flags 0 return an existing matching
                // PendingIntent if one exists.
                PendingIntent pendingIntent = PendingIntent.getActivity(IBEXAppWidgetProviderNormal.appContext, 0,
                        configIntent, 0);

                views = new RemoteViews(IBEXAppWidgetProviderNormal.appContext.getPackageName(),
                        R.layout.ibex_appwidget_normal);

                views.setOnClickPendingIntent(R.id.button, pendingIntent);

                // Blocking download; known timeout texts are removed next so only JSON remains.
                String cotizaciones = PortfolioQuotes.download("https://data.widgetquotes.example/quotes/cotizacion_ibex.txt");

                // Strip the server's timeout error messages from the response
                cotizaciones = cotizaciones.replace("Un error ha ocurrido : 'Operation timed out after 2000 milliseconds with 0 bytes received'", "");
                cotizaciones = cotizaciones.replace("Un error ha ocurrido : 'Operation timed out after 2001 milliseconds with 0 bytes received'", "");
                cotizaciones = cotizaciones.replace("Un error ha ocurrido : 'connect() timed out!", "");

                QuoteItem quote = new QuoteItem("", "");

                try {
                    // After trimming, empty or non-array text, or an empty array at
                    // getJSONObject(0), raises JSONException.
                    JSONArray jArray = new JSONArray(cotizaciones.trim());
                    // Build the quote from the first element of the JSON array
                    JSONObject json_data = jArray.getJSONObject(0);
                    quote = new QuoteItem(json_data);
                } catch (JSONException e){
                    // The error is only logged; the placeholder quote keeps the widget from being
                    // updated this run.
                    e.printStackTrace();
                }

                // price is still the empty placeholder when nothing could be parsed
                if (!quote.price.equals("")) {
                    views.setTextViewText(
                            R.id.cotizacion,
                            quote.price
                    );
                    // Shown as QuoteItem provides it, with no percent sign added.
                    views.setTextViewText(
                            R.id.porcentaje,
                            quote.changePercent
                    );

                    // One of two fixed colors, chosen by QuoteItem.isNegative.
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

                    // The update goes to every placed instance of this provider at once.
                    ComponentName thisWidget = new ComponentName(this, IBEXAppWidgetProviderNormal.class);
                    AppWidgetManager manager = AppWidgetManager.getInstance(this);
                    manager.updateAppWidget(thisWidget, views);
                    Log.d("WordWidget.UpdateService", "widget updated");
                }

            }
        }
    }

}
