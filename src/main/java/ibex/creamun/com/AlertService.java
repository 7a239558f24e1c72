/*
 * Checks the stored alerts against fresh quotes each time an intent arrives. For each of ten slots
 * that is active, it fetches a quote for the slot's symbol and compares the price or signed
 * percentage change with the slot's reference. When the condition holds, it deactivates the slot
 * and, if notifications are enabled for it, posts an ongoing notification that opens the symbol's
 * detail screen. If no slot is active afterwards, it cancels the alarm aimed at
 * MyStartServiceReceiver and stops.
 */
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

public class AlertService extends IntentService {
    public String referenceValue;
    public String stockName;
    public QuoteItem quote;
    public int alertType = 0;
    /**
     * The next notification id, loaded from the "notificaciones" preference at the start of each
     * run.
     */
    public int notificationCount = 0;

    public AlertService() {
        super("HelloIntentService");
    }

    @Override
    public final void onHandleIntent(Intent intent) {
        boolean anyActive = false;
        this.notificationCount = PortfolioPrefs.getPrefs(this).getInt("notificaciones", 0);
        for (int i = 0; i < 10; i++) {
            if (PortfolioPrefs.isActive(this, i)) {
                this.stockName = PortfolioPrefs.getSymbol(this, i);
                this.alertType = PortfolioPrefs.getCondition(this, i);
                Log.d("SERVICIO", "ALERTA");
                this.quote = new PortfolioQuotes(this).fetchQuote(this.stockName);
                Log.d("SERVICIO", this.quote.price);
                Double currentValue = null;
                // Types 0 and 1 compare price, types 2 and 3 compare the signed percentage change.
                // referenceValue then holds the reference of the matching kind.
                if (this.alertType != 0 && this.alertType != 1) {
                    this.referenceValue = PortfolioPrefs.getReferencePercentage(this, i);
                    // The sign comes from isNegative and the size from parsePercent, so a quote
                    // marked negative with percent 1.5 gives -1.5 whichever sign parsePercent
                    // returns.
                    currentValue = (this.quote.isNegative() ? -1 : 1) * Math.abs(this.quote.parsePercent());
                } else {
                    this.referenceValue = PortfolioPrefs.getReferencePrice(this, i);
                    currentValue = this.quote.parsePrice();
                }

                // This is current minus reference: reference 10.00 and current 10.25 give 0.25,
                // formatted with two decimals in the default locale.
                double diferencia = (Double.parseDouble(this.referenceValue) - currentValue) * -1;
                DecimalFormat df = new DecimalFormat("0.00");
                String diferenciaFormatted = df.format(diferencia);
                boolean disparar = false;

                // Both quote values are computed whatever the type; the switch uses the one that
                // matches alertType.
                Double lastPriceD = this.quote.parsePrice();
                Double lastPriceP = (this.quote.isNegative() ? -1 : 1) * Math.abs(this.quote.parsePercent());
                Double alertPrice = Double.parseDouble(this.referenceValue);


                // A price of exactly zero skips every check, so the slot cannot fire on that run.
                if (lastPriceD != 0.0) {

                    // All comparisons are strict, so a value equal to the reference does not fire;
                    // types other than 0 to 3 never fire.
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
                    // Deactivated before notifying, so a fired alert does not fire again on later
                    // runs while it stays inactive.
                    PortfolioPrefs.deactivate(this, i);
                    String tick = stockName + " " + getString(R.string.cotizacion);
                    // Types 0 and 2 mean "above" and get " > ", while 1 and 3 get " < "; types 2
                    // and 3 add "%", the price types add "€".
                    tick += (this.alertType != 0 && this.alertType != 2) ? " < " : " > ";
                    tick += " " + this.referenceValue;
                    tick += (this.alertType != 2 && this.alertType != 3) ? "€" : "%";
                    tick += " (dif: " + diferenciaFormatted + ")";

                    String title = getString(R.string.cotizacion) + " " + quote.price + "? " + quote.changePercent + " (dif: " + diferenciaFormatted + ")";


                    // The slot is already deactivated even when its notification is switched off.
                    if (PortfolioPrefs.isNotificationEnabled(this, i)) {
                        NotificationManager mNM = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
                        Intent detailIntent = new Intent(this, FichaValor.class);
                        detailIntent.putExtra("simbolo", this.stockName);

                        // One PendingIntent per notification id, so each opens its own symbol.
                        PendingIntent contentIntent = PendingIntent.getActivity(this, this.notificationCount,
                                detailIntent, PendingIntent.FLAG_UPDATE_CURRENT);

                        Notification.Builder builder = new Notification.Builder(this);
                        builder.setAutoCancel(false);
                        builder.setTicker(tick);
                        builder.setContentTitle(tick);
                        builder.setContentText(title);
                        builder.setSmallIcon(R.drawable.ic_launcher);
                        builder.setContentIntent(contentIntent);
                        builder.setOngoing(true);
                        builder.setNumber(100);
                        Notification notification = builder.getNotification();
                        // Each notification gets a new id from a counter kept in the prefs across
                        // runs, so earlier ones stay visible. Being ongoing, it cannot be swiped away.
                        mNM.notify(this.notificationCount, notification);

                        this.notificationCount++;
                        // commit writes synchronously; onHandleIntent runs on the IntentService
                        // worker thread, not the main thread.
                        PortfolioPrefs.getPrefs(this).edit().putInt("notificaciones", this.notificationCount).commit();
                    }

                }
            }
            // Checked after a possible deactivation, so a slot that just fired no longer counts as
            // active.
            if (PortfolioPrefs.isActive(this, i)) anyActive = true;
        }

        if (!anyActive) {
            Intent alarmIntent = new Intent(this, MyStartServiceReceiver.class);
            // alarm.cancel removes alarms whose PendingIntent matches this broadcast to
            // MyStartServiceReceiver with request code 0.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 0, alarmIntent, PendingIntent.FLAG_CANCEL_CURRENT);

            AlarmManager alarm = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
            alarm.cancel(pendingIntent);
            this.stopSelf();
        }

    }
}
