/*
 * Runs the large widget, which shows the index quote, a manual refresh button and the saved
 * portfolio's gain. A 15-minute alarm set in onUpdate and "UPDATEIBEX" broadcasts both start the
 * nested UpdateService. The service wires a refresh button that sends "UPDATEIBEX" back to this
 * provider, so a tap goes broadcast, onReceive, startService, onHandleIntent. After parsing the
 * quote it loads the portfolio through PortfolioQuotes and shows its total gain percentage when
 * the total market value is non-zero. The static appContext is shared by provider and service, and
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

import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.portfolio.PortfolioQuotes;
import app.portfolio.QuoteItem;

public class IBEXAppWidgetProviderLarge extends AppWidgetProvider {
    /**
     * Created on the first onUpdate that sees null, then reused for every later setRepeating call
     * on this object.
     */
    public PendingIntent service = null;
    /**
     * Shared with UpdateService through a static. It is null until the provider sees a broadcast
     * in this process, and until then the service sets its own application context.
     */
    public static Context appContext = null;
    /**
     * 15 minutes, turned into 15 * 60 * 1000 = 900000 ms for the alarm interval.
     */
    public final int intervalMinutes = 15;

    @Override
    public void onReceive(Context appContext, Intent intent) {
        // Standard widget broadcasts are dispatched to onUpdate, onEnabled or onDisabled here; the
        // refresh action is checked after it.
        super.onReceive(appContext, intent);
        this.appContext = appContext;
        String action = intent.getAction();
        // The refresh button built in UpdateService sends exactly this action, so a tap on it ends
        // here and starts a new service run.
        if (action.equals("UPDATEIBEX")) {
            Intent intentService = new Intent(appContext, UpdateService.class);
            appContext.startService(intentService);
        }
    }

    /**
     * Sets the alarm start to the top of the current hour, already in the past, so the first run
     * happens right away; e.g. 14:52:40 becomes 14:00:00.000, then every 900000 ms. RTC alarms do
     * not wake the device.
     */
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        appContext = context;
        AlarmManager alarmManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
        Calendar now = Calendar.getInstance();
        now.set(Calendar.MINUTE, 0);
        now.set(Calendar.SECOND, 0);
        now.set(Calendar.MILLISECOND, 0);

        Intent intent = new Intent(context, UpdateService.class);

        // Request code 0 with an UpdateService intent is the identity onDisabled uses to cancel;
        // FLAG_CANCEL_CURRENT discards an earlier matching PendingIntent first.
        if (service == null) {
            service = PendingIntent
                    .getService(context, 0, intent,
                            PendingIntent.FLAG_CANCEL_CURRENT);
        }

        // An alarm already set for an equal PendingIntent is replaced, so calling onUpdate again
        // does not stack schedules.
        alarmManager.setRepeating(AlarmManager.RTC, now.getTime().getTime(),
                (intervalMinutes * 60 * 1000), service);


    }

    /**
     * Only stores the context when the first instance is placed; the alarm itself is set by
     * onUpdate.
     */
    public void onEnabled(Context context) {
        this.appContext = context;
    }

    @Override
    public void onDisabled(Context context)
    {
        AlarmManager alarmManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
        // AlarmManager matches alarms by an equal intent, so this newly built PendingIntent, with
        // the same request code 0 and the same service, finds the alarm onUpdate registered.
        alarmManager.cancel(PendingIntent.getService(context, 0, new Intent(context, UpdateService.class), PendingIntent.FLAG_CANCEL_CURRENT));
    }

    /**
     * Each refresh runs on the IntentService worker thread, one at a time, so the blocking
     * download and portfolio fetch stay off the main thread.
     */
    public static class UpdateService extends IntentService {
        public RemoteViews views;

        public UpdateService() {
            super("UpdateService");
        }


        @Override
        public void onHandleIntent(Intent intent) {
            // No stored context means no provider broadcast has reached this process yet, so the
            // service's application context is used instead.
            if (IBEXAppWidgetProviderLarge.appContext == null) IBEXAppWidgetProviderLarge.appContext = getApplicationContext();
            if (IBEXAppWidgetProviderLarge.appContext != null) {
                Intent configIntent = new Intent(IBEXAppWidgetProviderLarge.appContext, IBEXActivity.class);

                PendingIntent pendingIntent = PendingIntent.getActivity(IBEXAppWidgetProviderLarge.appContext, 0,
                        configIntent, 0);

                // Explicit broadcast to this provider carrying "UPDATEIBEX"; request code 0 with
                // flags 0 reuses an existing matching PendingIntent.
                Intent intentUpdate = new Intent(IBEXAppWidgetProviderLarge.appContext, IBEXAppWidgetProviderLarge.class);
                intentUpdate.setAction("UPDATEIBEX");
                PendingIntent pendingUpdateIntent = PendingIntent.getBroadcast(IBEXAppWidgetProviderLarge.appContext, 0,
                        intentUpdate, 0);

                // A fresh RemoteViews each run. Nothing set on it is shown until updateAppWidget
                // at the end, which is reached only when a quote was parsed.
                views = new RemoteViews(IBEXAppWidgetProviderLarge.appContext.getPackageName(),
                        R.layout.ibex_appwidget_large);

                views.setOnClickPendingIntent(R.id.button, pendingIntent);

                // R.id.button opens IBEXActivity, while R.id.actualizar_btn triggers an immediate
                // refresh through the broadcast built above.
                views.setOnClickPendingIntent(R.id.actualizar_btn, pendingUpdateIntent);

                Log.d("widgetlarge", "actualizando...");

                views.setTextViewText(
                        R.id.hora,
                        "--:--"
                );

                // Blocking fetch of the quote text; the known timeout messages are then cut out so
                // the rest can be parsed as JSON.
                String cotizaciones = PortfolioQuotes.download("https://data.widgetquotes.example/quotes/cotizacion_ibex.txt");

                // Strip the server's timeout error messages from the response
                cotizaciones = cotizaciones.replace("Un error ha ocurrido : 'Operation timed out after 2000 milliseconds with 0 bytes received'", "");
                cotizaciones = cotizaciones.replace("Un error ha ocurrido : 'Operation timed out after 2001 milliseconds with 0 bytes received'", "");
                cotizaciones = cotizaciones.replace("Un error ha ocurrido : 'connect() timed out!", "");

                QuoteItem quote = new QuoteItem("", "");

                try {
                    // The text is trimmed first; an empty or non-array text, or an empty array at
                    // getJSONObject(0), throws JSONException and is caught.
                    JSONArray jArray = new JSONArray(cotizaciones.trim());
                    // Build the quote from the first element of the JSON array
                    JSONObject json_data = jArray.getJSONObject(0);
                    quote = new QuoteItem(json_data);
                } catch (JSONException e){
                    // On failure the placeholder quote remains and the widget keeps its previous
                    // content.
                    e.printStackTrace();
                }

                // price is still the empty placeholder when nothing could be parsed
                if (!quote.price.equals("")) {
                    views.setTextViewText(
                            R.id.cotizacion,
                            quote.price
                    );
                    // The percent sign is appended here, so a changePercent of "0.85" is shown as
                    // "0.85%".
                    views.setTextViewText(
                            R.id.porcentaje,
                            quote.changePercent + "%"
                    );

                    // One of two fixed colors is picked from the sign QuoteItem.isNegative
                    // reports.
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

                    // Loads the saved holdings; a second PortfolioQuotes built with that list
                    // supplies the totals below.
                    ArrayList portfolioItems = new PortfolioQuotes(getApplicationContext()).fetchPortfolioQuotes();

                    PortfolioQuotes portfolio = new PortfolioQuotes(getApplicationContext(), portfolioItems);

                    // With a zero total market value the portfolio text and color stay as the
                    // layout defines them. Otherwise a negative total gain picks one color and
                    // zero or positive the other; e.g. a gain of -35.0 takes the first branch and
                    // 0 the second.
                    if (portfolio.totalMarketValue() != 0) {
                        if (portfolio.totalGain() < 0) {
                            views.setTextColor(
                                    R.id.carteraprofit,
                                    0xffcc1100
                            );
                        }
                        else {
                            views.setTextColor(
                                    R.id.carteraprofit,
                                    0xff4cbb17
                            );
                        }

                        views.setTextViewText(
                                R.id.carteraprofit,
                                portfolio.totalGainPercent() + "%"
                        );
                    }

                    // Updates every placed instance of this provider with the same views.
                    ComponentName thisWidget = new ComponentName(this, IBEXAppWidgetProviderLarge.class);
                    AppWidgetManager manager = AppWidgetManager.getInstance(this);
                    manager.updateAppWidget(thisWidget, views);
                    Log.d("WordWidget.UpdateService", "widget updated");
                }

            }
        }
    }

}
