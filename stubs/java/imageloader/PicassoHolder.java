// Stand-in for the image loader itself (Picasso): tracks one pending request per ImageView and
// sets a fetched bitmap on its view unless the request was cancelled meanwhile.
package imageloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import java.util.WeakHashMap;

import cache.MemoryCache;
import threading.MainThreadHandler;
import transform.IdentityTransformer;

public final class PicassoHolder {

	public static volatile PicassoHolder singleton;
	public static final MainThreadHandler mainHandler = new MainThreadHandler();

	public final Context context;
	public final Dispatcher dispatcher;
	public final MemoryCache cache;
	public final IdentityTransformer transformer;
	public final StatsCounter stats;
	public boolean loggingEnabled;
	public boolean indicatorsEnabled;
	private final WeakHashMap<ImageView, DispatchAction> targets = new WeakHashMap<>();

	public PicassoHolder(Context context, Dispatcher dispatcher, MemoryCache cache, IdentityTransformer transformer, StatsCounter stats) {
		this.context = context;
		this.dispatcher = dispatcher;
		this.cache = cache;
		this.transformer = transformer;
		this.stats = stats;
	}

	public void cancelExistingRequest(ImageView target) {
		DispatchAction action = targets.remove(target);
		if (action != null) {
			// Only the action is marked, so its fetch still runs and Dispatcher still caches the
			// bitmap; Picasso's cancelExistingRequest also tells its dispatcher to cancel the
			// action.
			action.cancelled = true;
		}
	}

	public void enqueueAndSubmit(DispatchAction action) {
		ImageView target = action.target.get();
		if (target != null && targets.get(target) != action) {
			cancelExistingRequest(target);
			targets.put(target, action);
		}
		dispatcher.submit(action);
	}

	void deliver(DispatchAction action, Bitmap bitmap) {
		ImageView target = action.target.get();
		if (action.cancelled || target == null || targets.get(target) != action) {
			return;
		}
		targets.remove(target);
		FadingDrawable.setBitmap(target, context, bitmap, LoadedFrom.NETWORK, false, indicatorsEnabled);
		if (loggingEnabled) {
			Utils.log("Main", "completed", action.request.logId(), "from " + LoadedFrom.NETWORK);
		}
	}
}
