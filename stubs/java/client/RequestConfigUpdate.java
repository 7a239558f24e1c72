// Stand-in for the Mobile Ads SDK request-configuration parcel sent to the settings service.
package client;

import advertising.RequestConfigParcel;

public final class RequestConfigUpdate {

	public final RequestConfigParcel config;

	public RequestConfigUpdate(RequestConfigParcel config) {
		this.config = config;
	}
}
