/*
 * The class has two forms. The activity form loads an interstitial as soon as it is constructed
 * and keeps the latest loaded result. The intent form only carries an intent and its receivers and
 * starts no load.
 */
package app.widget;

import android.app.Activity;
import android.content.Intent;

import app.ads.AdRequest;
import app.portfolio.AdLoadCallback;
import app.portfolio.PortfolioPrefs;
import fullscreen.AdResult;

/**
 * Holds the home screen's interstitial ad. A load starts when the holder is built and again on
 * every refresh(); the loaded ad is stored in result by AdLoadCallback. Built from an intent, it
 * is instead a pending local broadcast: the intent and its receivers.
 */
public final class AdHolder {

	public final Activity activity;
	/**
	 * Null until AdLoadCallback stores a loaded ad.
	 */
	public AdResult result;
	/** The pending broadcast's receivers, which MessageHandler type 1 hands the intent. */
	public Object items;
	public Intent intent;

	public AdHolder(Activity activity) {
		this.activity = activity;
		// The activity form starts its first load here, so such a holder always has a request in
		// flight from construction on.
		refresh();
	}

	public AdHolder(Intent intent, Object items) {
		this.activity = null;
		this.intent = intent;
		this.items = items;
	}

	/** Shows the loaded ad, if there is one. */
	public final void show(Activity activity) {
		// Calling show before the callback has stored an ad is a no-op, not an error.
		if (result != null) {
			result.show(activity);
		}
	}

	public final void refresh() {
		// Each call starts a new load with a fresh request; the callback built around this holder
		// is what fills result.
		AdResult.load(activity, PortfolioPrefs.interstitialAdUnitId, new AdRequest(new AdRequestBuilder(8)), new AdLoadCallback(this));
	}
}
