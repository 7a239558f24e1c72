// Stand-in for androidx.core's ViewCompat.isAttachedToWindow (library code the app's dead fragments reference)
package views;

import android.view.View;

public final class AttachState {
    /**
     * Has no window-token fallback below API 19, unlike ViewCompat.
     */
    public static boolean isAttachedToWindow(View view) {
        return view.isAttachedToWindow();
    }
}
