/*
 * Thin wrapper over Activity.shouldShowRequestPermissionRationale, which tells whether to explain
 * a permission before requesting it.
 */
package permissions;

import android.app.Activity;

/** Whether a permission request should first explain itself. */
public final class PermissionRationale {

	private PermissionRationale() {
	}

	public static boolean shouldShowRationale(Activity activity, String permission) {
		return activity.shouldShowRequestPermissionRationale(permission);
	}
}
