package app.portfolio;

import j2.AdCallback;
import j2.AdResult;
import app.widget.AdHolder;
import z1.AdLoadError;

public final class AdLoadCallback extends AdCallback {
	
	public final AdHolder owner;
	
	public AdLoadCallback(AdHolder owner) {
		this.owner = owner;
	}
	
	@Override
	public final void onAdLoaded(Object ad) {
		AdResult preloadedAd = (AdResult) ad;
		owner.loadedAd = preloadedAd;
	}
	
	/**
	 * Drops any previous ad, then asks the owner to refresh.
	 */
	@Override
	public final void onAdFailedToLoad(AdLoadError error) {
		owner.loadedAd = null;
		owner.refresh();
	}
}
