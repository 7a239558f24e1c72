// Stand-in for the Mobile Ads SDK start-up callback registered with the settings service.
package client;

public final class ManagerCallback {

	public final MobileAdsManager manager;

	public ManagerCallback(MobileAdsManager manager) {
		this.manager = manager;
	}
}
