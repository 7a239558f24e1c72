// Stand-in for LocalBroadcastManager: one instance per process (BackgroundAudioService creates it
// under instanceLock), with the map of registered receivers by action (no receiver is registered)
// and the list of pending broadcasts (MessageHandler type 1 drains it).
package broadcast;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;

public final class BatchQueue {

	public static final Object instanceLock = new Object();
	public static BatchQueue instance;

	public final Context context;
	public final Object lock = new Object();
	public final HashMap<String, Object> actions = new HashMap<>();
	public final ArrayList<Object> pending = new ArrayList<>();

	public BatchQueue(Context context) {
		this.context = context;
	}
}
