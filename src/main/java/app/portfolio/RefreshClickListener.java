package app.portfolio;

import android.view.View;

import ibex.creamun.com.IBEXActivity;

/**
 * Very simple listener which forces a refresh of the parent activity
 */
public final class RefreshClickListener implements View.OnClickListener {
	public final IBEXActivity activity;

	public RefreshClickListener(IBEXActivity parent) {
		activity = parent;
	}

	public @Override void onClick(View view) {
		// The progress indicator is shown before the activity's run starts on a new thread.
		activity.setProgressBarIndeterminateVisibility(true);
		new Thread(activity).start();
	}
}
