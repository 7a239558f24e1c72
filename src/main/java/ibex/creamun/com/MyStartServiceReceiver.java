/*
 * Starts AlertService whenever a broadcast reaches it, such as the repeating alarm that
 * MyScheduleReceiver sets up.
 */
package ibex.creamun.com;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class MyStartServiceReceiver extends BroadcastReceiver {

        @Override
        public final void onReceive(Context context, Intent intent) {
                context.startService(new Intent(context, AlertService.class));
        }

}
