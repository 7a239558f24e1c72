// Stand-in for the Mobile Ads SDK logger: writes to the Android log.
package logging;

import android.util.Log;

public final class AdLog {

	private static final String TAG = "Ads";

	public static void logError(String message, Throwable t) {
		Log.e(TAG, message, t);
	}

	public static void logWarning(String message, Throwable t) {
		Log.w(TAG, message, t);
	}

	public static void logDebug(String message) {
		Log.d(TAG, message);
	}
}
