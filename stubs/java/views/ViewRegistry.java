// Stand-in for androidx.core's ViewCompat view-keyed map (library code the app's dead fragments reference)
package views;

import java.util.WeakHashMap;

public final class ViewRegistry {
    public static WeakHashMap map = new WeakHashMap();
}
