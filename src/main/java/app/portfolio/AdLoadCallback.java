/*
 * Receives ad load results for an AdHolder. A loaded ad is cast to AdResult and stored in the
 * holder's result field. A failure clears result and then calls refresh on the holder.
 */
package app.portfolio;

import j2.AdCallback;
import fullscreen.AdResult;
import app.widget.AdHolder;
import z1.AdLoadError;

public final class AdLoadCallback extends AdCallback {
	
	public final AdHolder owner;
	
	public AdLoadCallback(AdHolder owner) {
		this.owner = owner;
	}
	
	@Override
	public final void onAdLoaded(Object ad) {
		// The cast throws ClassCastException if the loaded object is not an AdResult.
		AdResult preloadedAd = (AdResult) ad;
		owner.result = preloadedAd;
	}
	
	@Override
	public final void onAdFailedToLoad(AdLoadError error) {
		owner.result = null;
		owner.refresh();
	}
}
