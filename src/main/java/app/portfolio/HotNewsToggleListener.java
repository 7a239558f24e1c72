package app.portfolio;

import android.widget.CompoundButton;

import ibex.creamun.com.Menu;

public final class HotNewsToggleListener implements CompoundButton.OnCheckedChangeListener {
    public final Menu menu;

    public HotNewsToggleListener(Menu menu) {
        this.menu = menu;
    }

    @Override
    public final void onCheckedChanged(CompoundButton button, boolean isChecked) {
        Menu activity = this.menu;
        activity.getSharedPreferences("PrefsUser", 0).edit().putBoolean("HOTNEWS", isChecked).commit();
    }
}
