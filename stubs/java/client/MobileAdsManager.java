// Stand-in for the Mobile Ads SDK start-up manager (MobileAdsSettingManager). No network: start-up
// marks the manager initialised and notifies the queued listeners.
package client;

import android.content.Context;
import android.os.RemoteException;

import java.util.ArrayList;

import advertising.RequestConfigParcel;
import portfolio.InitListener;

public final class MobileAdsManager {

	private static MobileAdsManager instance;

	public final Object lock = new Object();
	public final Object settingLock = new Object();
	public boolean initializing;
	public boolean initialized;
	public final ArrayList<InitListener> listeners = new ArrayList<>();
	public final RequestConfigParcel requestConfig = new RequestConfigParcel();
	public SettingService service;

	public static synchronized MobileAdsManager getInstance() {
		if (instance == null) {
			instance = new MobileAdsManager();
		}
		return instance;
	}

	public boolean currentStatus() {
		synchronized (lock) {
			return initialized;
		}
	}

	public void ensureService(Context context) throws RemoteException {
		if (service == null) {
			service = new SettingService();
		}
	}

	/**
	 * Marks ready at once and calls listeners with no status, while the SDK waits for start-up and
	 * passes an InitializationStatus.
	 */
	public void initializeNow(Context context) {
		ArrayList<InitListener> done;
		synchronized (lock) {
			initializing = false;
			initialized = true;
			done = new ArrayList<>(listeners);
			listeners.clear();
		}
		for (InitListener listener : done) {
			listener.onInitializationComplete();
		}
	}
}
