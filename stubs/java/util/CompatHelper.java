// Stand-in for library static helpers (the ads SDK's require-set check, PopupWindowCompat.setOverlapAnchor) (library code the app's dead fragments reference)
package util;

import android.widget.PopupWindow;

public final class CompatHelper {
    public static void requireSet(Object value, Class type) {
        if (value == null) {
            throw new IllegalStateException(type.getCanonicalName() + " must be set");
        }
    }

    /**
     * Unlike PopupWindowCompat, calls the API 23 platform method without checking the API level.
     */
    public static void setOverlapAnchor(PopupWindow popupWindow, boolean overlapAnchor) {
        popupWindow.setOverlapAnchor(overlapAnchor);
    }
}
