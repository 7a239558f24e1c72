// Stand-in for the Mobile Ads SDK interstitial ad (InterstitialAd). No network: a load succeeds,
// reporting its ad later on the main looper; a shown ad shows nothing and reports "dismissed"
// later on the main looper (callers call show() before setListener()).
package fullscreen;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import app.ads.AdRequest;
import j2.AdCallback;
import q3.ActivityRunnable;

public final class AdResult {

	private ActivityRunnable listener;

	public void setListener(ActivityRunnable listener) {
		this.listener = listener;
	}

	public void show(Activity activity) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.run();
				}
			}
		});
	}

	public static void load(Context context, String adUnitId, AdRequest request, final AdCallback callback) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				callback.onAdLoaded(new AdResult());
			}
		});
	}
}
