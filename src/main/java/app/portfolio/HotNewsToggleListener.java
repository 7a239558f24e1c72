/*
 * Saves a checkable button's new state as the HOTNEWS boolean in the private PrefsUser preferences
 * of the given Menu activity.
 */
package app.portfolio;

import android.content.Context;
import android.widget.CompoundButton;

import ibex.creamun.com.Menu;

public final class HotNewsToggleListener implements CompoundButton.OnCheckedChangeListener {
    public final Menu menu;

    public HotNewsToggleListener(Menu menu) {
        this.menu = menu;
    }

    @Override
    public final void onCheckedChanged(CompoundButton button, boolean isChecked) {
        // commit() writes synchronously on the calling thread, and its success flag is not
        // checked.
        this.menu.getSharedPreferences("PrefsUser", Context.MODE_PRIVATE).edit().putBoolean("HOTNEWS", isChecked).commit();
    }
}
