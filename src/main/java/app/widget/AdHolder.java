package app.widget;

import android.app.Activity;

import app.ads.AdRequest;
import app.portfolio.AdLoadCallback;
import app.portfolio.PortfolioPrefs;
import fullscreen.AdResult;

/**
 * Holds the home screen's interstitial ad. A load starts when the holder is built and again on
 * every refresh(); the loaded ad is stored in result by AdLoadCallback.
 */
public final class AdHolder {

	public final Activity activity;
	public AdResult result;
	/** The pending-broadcast list MessageHandler type 1 reads (never filled). */
	public Object items;

	public AdHolder(Activity activity) {
		this.activity = activity;
		refresh();
	}

	/** Shows the loaded ad, if there is one. */
	public final void show(Activity activity) {
		if (result != null) {
			result.show(activity);
		}
	}

	public final void refresh() {
		AdResult.load(activity, PortfolioPrefs.interstitialAdUnitId, new AdRequest(new AdRequestBuilder(8)), new AdLoadCallback(this));
	}
}
