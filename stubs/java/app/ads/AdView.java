// Stand-in for the Mobile Ads SDK banner view (AdView). No network: it records what it is given
// and shows nothing (it measures 0 pixels high).
package app.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View {

	private String adUnitId;
	private AdSizes adSize;
	private AdRequest request;

	public AdView(Context context) {
		super(context);
	}

	public void setAdUnitId(String adUnitId) {
		this.adUnitId = adUnitId;
	}

	public void setAdSize(AdSizes adSize) {
		this.adSize = adSize;
	}

	/**
	 * Only keeps the request, while the SDK's AdView fetches and shows an ad.
	 */
	public void loadAd(AdRequest request) {
		this.request = request;
	}

	public void resume() {
	}

	public void pause() {
	}

	public void destroy() {
		request = null;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), 0);
	}
}
