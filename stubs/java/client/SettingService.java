// Stand-in for the Mobile Ads SDK settings service (IMobileAdsSettingManager): it keeps what it is
// given; nothing leaves the process.
package client;

import android.os.RemoteException;

import com.google.android.gms.internal.ads.il;

public final class SettingService {

	private ManagerCallback callback;
	private il adapter;
	private RequestConfigUpdate config;

	public void registerCallback(ManagerCallback callback) throws RemoteException {
		this.callback = callback;
	}

	public void registerAdapter(il adapter) throws RemoteException {
		this.adapter = adapter;
	}

	public void setRequestConfiguration(RequestConfigUpdate config) throws RemoteException {
		this.config = config;
	}
}
