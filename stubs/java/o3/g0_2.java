// Stand-in for the image loader's Utils (logging) (library code the app's dead fragments reference)
package o3;

import android.util.Log;

public final class g0_2 {
    public static void c(String owner, String verb, String logId) {
        d(owner, verb, logId, "");
    }

    public static void d(String owner, String verb, String logId, String extras) {
        // Unpadded, unlike Picasso's Utils.log format.
        Log.d("Picasso", owner + " " + verb + " " + logId + " " + extras);
    }

    public static String a(d_2 hunter) {
        return hunter.t;
    }
}
