// Stand-in for the Mobile Ads SDK request builder (AdRequest.Builder), a merged class chosen by
// kind (always 8 for ad requests). `cache` is the image-loader cache read by MessageHandler type 4.
package app.widget;

import android.os.Bundle;

public final class AdRequestBuilder {

	public final int kind;
	public final Bundle extras = new Bundle();
	public Object cache;

	public AdRequestBuilder(int kind) {
		this.kind = kind;
	}

	public void addExtras(Bundle extras) {
		this.extras.putAll(extras);
	}
}
