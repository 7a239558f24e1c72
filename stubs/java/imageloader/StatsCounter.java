// Stand-in for the image loader's statistics (Picasso Stats): its handler counts cache hits
// (message 0) and misses (message 1).
package imageloader;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import cache.MemoryCache;

public final class StatsCounter {

	public final MemoryCache cache;
	public final Handler handler;
	int hits;
	int misses;

	public StatsCounter(MemoryCache cache) {
		this.cache = cache;
		handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				// Other codes are ignored here; Picasso's Stats handler fails on them.
				if (msg.what == 0) {
					hits++;
				} else if (msg.what == 1) {
					misses++;
				}
			}
		};
	}
}
