/*
 * Thin static wrappers over the runtime permission calls of Context and Activity.
 */
package permissions;

import android.app.Activity;
import android.content.Context;

/** Runtime permission check and request. */
public final class PermissionRequester {

	private PermissionRequester() {
	}

	public static int checkPermission(Context context, String permission) {
		// Returns PackageManager.PERMISSION_GRANTED or PERMISSION_DENIED.
		return context.checkSelfPermission(permission);
	}

	public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
		// The answer arrives later in the activity's onRequestPermissionsResult, carrying the same
		// requestCode.
		activity.requestPermissions(permissions, requestCode);
	}
}
