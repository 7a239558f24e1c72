/*
 * On any broadcast it receives, checks PortfolioPrefs.isActive for indices 0 to 9. If at least one
 * is active, it schedules a repeating wake-up alarm that broadcasts to MyStartServiceReceiver.
 * When none is active, nothing is scheduled, and no existing alarm is cancelled here.
 */
package ibex.creamun.com;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.util.Calendar;

import app.portfolio.PortfolioPrefs;

public class MyScheduleReceiver extends BroadcastReceiver {


        @Override
        public final void onReceive(Context context, Intent intent) {

                Log.d("MyScheduleReceiver","action: "+intent.getAction());

                boolean hayactivos = false;
                // Scans all ten indices even after a hit; the result is true if any of them is
                // active.
                for(int i = 0;i <10;i++) {
                        boolean isactive = PortfolioPrefs.isActive(context, i);
                        if (isactive) hayactivos = true;
                }

                if(hayactivos) {
                        //We are starting MyStartServiceReceiver

                        long REPEAT_TIME = 1000 * 300;

                        Log.d("REPEAT_TIME","" + REPEAT_TIME);

                        Log.d("IBEX","broadcastreceiver");


                        AlarmManager service = (AlarmManager) context
                                .getSystemService(Context.ALARM_SERVICE);
                        Intent i = new Intent(context, MyStartServiceReceiver.class);
                        // FLAG_CANCEL_CURRENT cancels any earlier matching PendingIntent and
                        // creates a new one for this schedule.
                        PendingIntent pending = PendingIntent.getBroadcast(context, 0, i,
                                PendingIntent.FLAG_CANCEL_CURRENT);
                        // Fetch every 5 minutes
                        Calendar cal = Calendar.getInstance();
                        // start 30 seconds from now
                        cal.add(Calendar.SECOND, 30);
                        // Being inexact, the system may shift each firing to batch alarms, so the
                        // 300,000 ms period is approximate; RTC_WAKEUP wakes the device when an
                        // alarm fires.
                        service.setInexactRepeating(AlarmManager.RTC_WAKEUP,cal.getTimeInMillis(), REPEAT_TIME , pending);
                }
        }

}
