// Stand-in for the image loader's memory cache (Picasso LruCache): an android.util.LruCache of
// imageloader.CacheEntry sized in bytes, about a seventh of the app's memory class.
package cache;

import android.app.ActivityManager;
import android.content.Context;
import android.util.LruCache;

import imageloader.CacheEntry;

public final class MemoryCache {

	public final Object lruCache;

	public MemoryCache(Context context) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		// Ignores largeHeap, while Picasso then uses the large memory class.
		int maxBytes = (int) (1024L * 1024L * am.getMemoryClass() / 7);
		lruCache = new LruCache<String, CacheEntry>(maxBytes) {
			@Override
			protected int sizeOf(String key, CacheEntry entry) {
				return entry.size;
			}
		};
	}
}
