// Stand-in for the image loader's Dispatcher: fetches on the pool, then on the main thread caches
// the bitmap and hands it to the loader. A failed fetch delivers nothing.
package imageloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

import com.google.android.gms.internal.ads.ta;

import cache.MemoryCache;
import threading.MainThreadHandler;

public final class Dispatcher {

	public final Context context;
	public final ThreadPool service;
	public final MainThreadHandler mainHandler;
	public final ta downloader;
	public final MemoryCache cache;
	public final StatsCounter stats;

	public Dispatcher(Context context, ThreadPool service, MainThreadHandler mainHandler, ta downloader, MemoryCache cache, StatsCounter stats) {
		this.context = context;
		this.service = service;
		this.mainHandler = mainHandler;
		this.downloader = downloader;
		this.cache = cache;
		this.stats = stats;
	}

	void submit(final DispatchAction action) {
		service.execute(new Runnable() {
			@Override
			public void run() {
				final Bitmap bitmap = downloader.load(action.request.uri);
				if (bitmap == null) {
					return;
				}
				mainHandler.post(new Runnable() {
					@Override
					@SuppressWarnings("unchecked")
					public void run() {
						((LruCache<String, CacheEntry>) cache.lruCache).put(action.key, new CacheEntry(bitmap, bitmap.getAllocationByteCount()));
						action.picasso.deliver(action, bitmap);
					}
				});
			}
		});
	}
}
