// Stand-in for appcompat's Toolbar (its expanded-menu presenter field) (library code the app's dead fragments reference)
package androidx.appcompat.widget;

import toolbar.ToolbarMenuState;

/**
 * Unlike appcompat's Toolbar, a ViewGroup, this stub is no View.
 */
public class Toolbar {
    public ToolbarMenuState c0;
}
