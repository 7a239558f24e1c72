// Stand-in for the image loader's ImageViewAction: one request bound to one ImageView.
package imageloader;

import android.widget.ImageView;

import java.lang.ref.WeakReference;

public final class DispatchAction {

	public final PicassoHolder picasso;
	public final WeakReference<ImageView> target;
	public final Request request;
	public final String key;
	volatile boolean cancelled;

	public DispatchAction(PicassoHolder picasso, ImageView target, Request request, String key) {
		this.picasso = picasso;
		this.target = new WeakReference<>(target);
		this.request = request;
		this.key = key;
	}
}
