// Stand-in for the Mobile Ads SDK ad request (AdRequest), built from its builder.
package app.ads;

import app.widget.AdRequestBuilder;

public final class AdRequest {

	public final AdRequestBuilder builder;

	public AdRequest(AdRequestBuilder builder) {
		this.builder = builder;
	}
}
