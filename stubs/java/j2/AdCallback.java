// Stand-in for the Mobile Ads SDK interstitial load callback (InterstitialAdLoadCallback).
package j2;

import z1.AdLoadError;

public abstract class AdCallback {

	public abstract void onAdLoaded(Object ad);

	public abstract void onAdFailedToLoad(AdLoadError error);
}
