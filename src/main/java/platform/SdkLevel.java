/*
 * Answers whether the running Android version is API 33 or later, by one comparison against
 * Build.VERSION.SDK_INT.
 */
package platform;

import android.os.Build;

/** SDK level checks. */
public final class SdkLevel {

	private SdkLevel() {
	}

	/** POST_NOTIFICATIONS is a runtime permission from API 33 on. */
	public static boolean supportsNotificationPermission() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU;
	}
}
