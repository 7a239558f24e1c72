/*
 * Common superclass that gives the app's screens the one window step they share before their
 * layouts are set.
 */
package app.messages;

import android.app.Activity;
import android.view.Window;

/**
 * Base of the app's screens: a plain Activity (getActionBar works) with the window step that the
 * screens showing the indeterminate progress run right after super.onCreate, before
 * setContentView.
 */
public class BaseActivity extends Activity {

	/** Requests the indeterminate progress feature; must run before setContentView. */
	public final void prepareWindow() {
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
	}
}
