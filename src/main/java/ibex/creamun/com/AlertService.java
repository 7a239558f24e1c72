package ibex.creamun.com;

import android.app.AlarmManager;
import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.text.DecimalFormat;

import app.portfolio.PortfolioPrefs;
import app.portfolio.PortfolioQuotes;
import app.portfolio.QuoteItem;

/**
 * Checks the ten alert slots against a freshly fetched quote and notifies for those that trigger.
 * Cancels its own alarm once none remain active.
 */
public class AlertService extends IntentService {
    public String currentPrice;
    public String stockName;
    public QuoteItem oResult;
    public int alertType = 0;
    public int notificationCount = 0;

    public AlertService() {
        super("HelloIntentService");
    }

    @Override
    public final void onHandleIntent(Intent intent) {
        boolean z = false;
        this.notificationCount = PortfolioPrefs.getPrefs(this).getInt("notificaciones", 0);
        for (int i = 0; i < 10; i++) {
            if (PortfolioPrefs.isActive(this, i)) {
                this.stockName = PortfolioPrefs.getSymbol(this, i);
                this.alertType = PortfolioPrefs.getCondition(this, i);
                Log.d("SERVICIO", "ALERTA");
                this.oResult = new PortfolioQuotes(this).fetchQuote(this.stockName);
                Log.d("SERVICIO", this.oResult.price);
                Double variation = null;
                // Types 0 and 1 compare price, types 2 and 3 compare the signed percentage change.
                // currentPrice then holds the reference of the matching kind.
                if (this.alertType != 0 && this.alertType != 1) {
                    this.currentPrice = PortfolioPrefs.getReferencePercentage(this, i);
                    variation = (this.oResult.isNegative() ? -1 : 1) * Math.abs(this.oResult.parsePercent());
                } else {
                    this.currentPrice = PortfolioPrefs.getReferencePrice(this, i);
                    variation = this.oResult.parsePrice();
                }

                // Quote minus reference, e.g. reference 10.00 and quote 10.25 give 0.25, printed
                // with two decimals in the default locale.
                double diferencia = (Double.parseDouble(this.currentPrice) - (double) variation) * -1;
                DecimalFormat df = new DecimalFormat("0.00");
                String diferenciaFormatted = df.format(diferencia);
                boolean disparar = false;

                Double lastPriceD = this.oResult.parsePrice();
                Double lastPriceP = (this.oResult.isNegative() ? -1 : 1) * Math.abs(this.oResult.parsePercent());
                Double alertPrice = Double.parseDouble(this.currentPrice);


                // A last price of zero skips every check, so no alert fires.
                if (((double) lastPriceD) != 0.0) {

                    switch (this.alertType) {
                        case 0:                  // price above the reference
                            if (lastPriceD.compareTo(alertPrice) > 0) {
                                disparar = true;
                            }
                            break;
                        case 1:                  // price below the reference
                            if (alertPrice.compareTo(lastPriceD) > 0) {
                                disparar = true;
                            }
                            break;
                        case 2:                  // percentage above the reference
                            if (lastPriceP.compareTo(alertPrice) > 0) {
                                disparar = true;
                            }
                            break;
                        case 3:                  // percentage below the reference
                            if (alertPrice.compareTo(lastPriceP) > 0) {
                                disparar = true;
                            }
                            break;
                    }
                }

                if (disparar) {
                    Log.d("SERVICIO", "notificacion");
                    // Deactivated before notifying, so an alert fires only once.
                    PortfolioPrefs.deactivate(this, i);
                    String tick = stockName + " " + getString(R.string.cotizacion);
                    // Types 0 and 2 show ">", types 1 and 3 show "<". Types 0 and 1 use "€", types
                    // 2 and 3 use "%".
                    tick += (this.alertType != 0 && this.alertType != 2) ? " < " : " > ";
                    tick += " " + this.currentPrice;
                    tick += (this.alertType != 2 && this.alertType != 3) ? "€" : "%";
                    tick += " (dif: " + diferenciaFormatted + ")";

                    String title = getString(R.string.cotizacion) + " " + oResult.price + "? " + oResult.changePercent + " (dif: " + diferenciaFormatted + ")";


                    if (PortfolioPrefs.isNotificationEnabled(this, i)) {
                        NotificationManager mNM = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
                        Intent intent2 = new Intent(this, FichaValor.class);
                        intent2.putExtra("simbolo", this.stockName);

                        // One PendingIntent per notification id, so each opens its own symbol.
                        PendingIntent contentIntent = PendingIntent.getActivity(this, this.notificationCount,
                                intent2, PendingIntent.FLAG_UPDATE_CURRENT);

                        Notification.Builder builder = new Notification.Builder(this);
                        builder.setAutoCancel(false);
                        builder.setTicker(tick);
                        builder.setContentTitle(tick);
                        builder.setContentText(title);
                        builder.setSmallIcon(R.drawable.ic_launcher);
                        builder.setContentIntent(contentIntent);
                        builder.setOngoing(true);
                        builder.setNumber(100);
                        Notification nplayer = builder.getNotification();
                        // Each notification gets a new id from a counter kept in the prefs across
                        // runs, so earlier ones stay visible. Being ongoing, it cannot be swiped away.
                        mNM.notify(this.notificationCount, nplayer);

                        this.notificationCount++;
                        PortfolioPrefs.getPrefs(this).edit().putInt("notificaciones", this.notificationCount).commit();
                    }

                    PortfolioPrefs.isEmailEnabled(this, i);

                }
            }
            // Read after a possible deactivation, so a slot that just fired does not keep the
            // alarm alive.
            if (PortfolioPrefs.isActive(this, i)) z = true;
        }

        if (!z) {
            // The PendingIntent must match the one that scheduled the alarm (same receiver,
            // request code 0) for cancel to find it.
            Intent intent2 = new Intent(this, MyStartServiceReceiver.class);
            PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 0, intent2, PendingIntent.FLAG_CANCEL_CURRENT);

            AlarmManager alarm = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
            alarm.cancel(pendingIntent);
            this.stopSelf();
        }

    }
}
