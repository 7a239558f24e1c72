/*
 * Shows the settingsibexwidget layout and has no logic of its own, extending plain Activity
 * instead of BaseActivity.
 */
package ibex.creamun.com;

import android.app.Activity;
import android.os.Bundle;

public class SettingsIBEXWidget extends Activity {
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settingsibexwidget);
    }
}
