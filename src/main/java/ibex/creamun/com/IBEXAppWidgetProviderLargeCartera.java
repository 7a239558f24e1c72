/*
 * Maintains a portfolio widget showing the saved holdings' gain percentage, gain amount and market
 * value. A 15-minute alarm set in onUpdate and a refresh button that sends "UPDATEIBEX" back to
 * this provider both lead, through onReceive or directly, to the nested UpdateService. The service
 * downloads the index quote only as a gate: the portfolio figures, computed by PortfolioQuotes,
 * are pushed only when that quote parses. The static appContext is shared between provider and
 * service, and onDisabled cancels the alarm.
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

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.portfolio.PortfolioQuotes;
import app.portfolio.QuoteItem;

public class IBEXAppWidgetProviderLargeCartera extends AppWidgetProvider {
    /**
     * Built once per provider object, on the first onUpdate finding it null, then passed to
     * setRepeating.
     */
    public PendingIntent service = null;
    /**
     * Read by UpdateService. Until this provider handles a broadcast in the process it is null,
     * and the service sets its own application context.
     */
    public static Context appContext = null;
    /**
     * Converted to 15 * 60 * 1000 = 900000 ms for the alarm.
     */
    public final int intervalMinutes = 15;

    @Override
    public void onReceive(Context appContext, Intent intent) {
        // Standard widget broadcasts reach onUpdate, onEnabled or onDisabled through this call;
        // "UPDATEIBEX" is handled after it.
        super.onReceive(appContext, intent);
        this.appContext = appContext;
        String action = intent.getAction();
        // Sent by the refresh button built in UpdateService; starts one more service run.
        if (action.equals("UPDATEIBEX")) {
            Intent intentService = new Intent(appContext, UpdateService.class);
            appContext.startService(intentService);
        }
    }

    /**
     * The alarm starts at the top of the current hour, already past, so the first run happens
     * immediately; e.g. 09:05:30 becomes 09:00:00.000 and runs repeat every 900000 ms. RTC does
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

        // onDisabled rebuilds the same request code 0 and UpdateService intent to cancel this
        // alarm; FLAG_CANCEL_CURRENT first cancels an earlier matching PendingIntent.
        if (service == null) {
            service = PendingIntent
                    .getService(context, 0, intent,
                            PendingIntent.FLAG_CANCEL_CURRENT);
        }

        // Setting an alarm for an equal PendingIntent replaces the previous one, so repeated
        // onUpdate calls keep one schedule.
        alarmManager.setRepeating(AlarmManager.RTC, now.getTime().getTime(),
                (intervalMinutes * 60 * 1000), service);


    }

    public void onEnabled(Context context) {
        this.appContext = context;
    }

    @Override
    public void onDisabled(Context context)
    {
        AlarmManager alarmManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
        // An equal intent and request code match the alarm registered in onUpdate, so it is
        // removed when the last widget instance goes away.
        alarmManager.cancel(PendingIntent.getService(context, 0, new Intent(context, UpdateService.class), PendingIntent.FLAG_CANCEL_CURRENT));
    }

    /**
     * IntentService handles each start in turn on one worker thread, keeping the network and
     * portfolio work off the main thread.
     */
    public static class UpdateService extends IntentService {
        public RemoteViews views;

        public UpdateService() {
            super("UpdateService");
        }


        @Override
        public void onHandleIntent(Intent intent) {
            // Falls back to the service's application context when no broadcast has reached the
            // provider in this process.
            if (IBEXAppWidgetProviderLargeCartera.appContext == null) IBEXAppWidgetProviderLargeCartera.appContext = getApplicationContext();
            if (IBEXAppWidgetProviderLargeCartera.appContext != null) {
                Intent configIntent = new Intent(IBEXAppWidgetProviderLargeCartera.appContext, IBEXActivity.class);

                PendingIntent pendingIntent = PendingIntent.getActivity(IBEXAppWidgetProviderLargeCartera.appContext, 0,
                        configIntent, 0);

                Intent intentUpdate = new Intent(IBEXAppWidgetProviderLargeCartera.appContext, IBEXAppWidgetProviderLargeCartera.class);
                intentUpdate.setAction("UPDATEIBEX");
                // Explicit "UPDATEIBEX" broadcast to this provider for the refresh button; flags 0
                // reuse an existing matching PendingIntent.
                PendingIntent pendingUpdateIntent = PendingIntent.getBroadcast(IBEXAppWidgetProviderLargeCartera.appContext, 0,
                        intentUpdate, 0);

                views = new RemoteViews(IBEXAppWidgetProviderLargeCartera.appContext.getPackageName(),
                        R.layout.ibex_appwidget_large_cartera);

                views.setOnClickPendingIntent(R.id.button, pendingIntent);

                views.setOnClickPendingIntent(R.id.actualizar_btn, pendingUpdateIntent);

                Log.d("widgetlarge", "actualizando...");

                // Blocking fetch; the quote is not displayed by this widget and only decides below
                // whether the widget is updated.
                String cotizaciones = PortfolioQuotes.download("https://data.widgetquotes.example/quotes/cotizacion_ibex.txt");

                // Strip the server's timeout error messages from the response
                cotizaciones = cotizaciones.replace("Un error ha ocurrido : 'Operation timed out after 2000 milliseconds with 0 bytes received'", "");
                cotizaciones = cotizaciones.replace("Un error ha ocurrido : 'Operation timed out after 2001 milliseconds with 0 bytes received'", "");
                cotizaciones = cotizaciones.replace("Un error ha ocurrido : 'connect() timed out!", "");

                QuoteItem quote = new QuoteItem("", "");

                try {
                    // The trimmed text must be a JSON array; empty text, other text or an empty
                    // array throws JSONException, which is caught.
                    JSONArray jArray = new JSONArray(cotizaciones.trim());
                    // Build the quote from the first element of the JSON array
                    JSONObject json_data = jArray.getJSONObject(0);
                    quote = new QuoteItem(json_data);
                } catch (JSONException e){
                    // On failure nothing is pushed, so the widget keeps its previous values.
                    e.printStackTrace();
                }

                // price is still the empty placeholder when nothing could be parsed
                if (!quote.price.equals("")) {
                    // Reads the saved holdings, then a second PortfolioQuotes holding that list
                    // computes the totals.
                    ArrayList portfolioItems = new PortfolioQuotes(getApplicationContext()).fetchPortfolioQuotes();

                    PortfolioQuotes portfolio = new PortfolioQuotes(getApplicationContext(), portfolioItems);
                    // A negative total gain takes one color and zero or positive the other;
                    // totalGain is called again below for the amount text.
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

                    // The gain is shown as the unrounded double followed by "€".
                    views.setTextViewText(
                            R.id.rentabilidad,
                            portfolio.totalGain() + "€"
                    );

                    double marketValue = portfolio.totalMarketValue();

                    // new BigDecimal(double) keeps the exact binary value, and setScale(2,
                    // ROUND_HALF_UP) rounds it to cents; e.g. 1234.5678 becomes 1234.57.
                    BigDecimal bd = new BigDecimal(marketValue);
                    bd = bd.setScale(2, BigDecimal.ROUND_HALF_UP);
                    // Converting back to double drops trailing zeros in the text: 1000.50 prints
                    // as "1000.5€" and 1000.00 as "1000.0€".
                    double marketValueRounded = bd.doubleValue();

                    views.setTextViewText(
                            R.id.market_value,
                            marketValueRounded + "€"
                    );

                    ComponentName thisWidget = new ComponentName(this, IBEXAppWidgetProviderLargeCartera.class);
                    AppWidgetManager manager = AppWidgetManager.getInstance(this);
                    // Every placed instance of this provider gets the same views.
                    manager.updateAppWidget(thisWidget, views);
                    Log.d("WordWidget.UpdateService", "widget updated");
                }

            }
        }
    }

}
