// Stand-in for LocalBroadcastManager: one instance per process (created under instanceLock), with
// the map of registered receivers by action, the list of pending broadcasts and the main-looper
// handler that drains it (MessageHandler type 1).
package broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import app.messages.MessageHandler;

public final class BatchQueue {

	public static final Object instanceLock = new Object();
	public static BatchQueue instance;

	public final Context context;
	public final Object lock = new Object();
	public final HashMap<String, Object> actions = new HashMap<>();
	public final ArrayList<Object> pending = new ArrayList<>();
	public final MessageHandler handler;

	public BatchQueue(Context context) {
		this.context = context;
		this.handler = new MessageHandler(context.getMainLooper(), this, 1);
	}

	public static BatchQueue getInstance(Context context) {
		synchronized (instanceLock) {
			if (instance == null) {
				instance = new BatchQueue(context.getApplicationContext());
			}
			return instance;
		}
	}

	/** Adds the receiver to the list of each action of the filter. */
	public void registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
		synchronized (lock) {
			for (Iterator<String> it = filter.actionsIterator(); it.hasNext(); ) {
				String action = it.next();
				ArrayList<Object> entries = (ArrayList<Object>) actions.get(action);
				if (entries == null) {
					entries = new ArrayList<>();
					actions.put(action, entries);
				}
				// Stores the bare receiver, not a filter-and-receiver record as
				// LocalBroadcastManager does, and keeps no map of each receiver's filters.
				entries.add(receiver);
			}
		}
	}
}
