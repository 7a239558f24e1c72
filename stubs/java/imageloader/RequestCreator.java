// Stand-in for the image loader's RequestCreator (load(uri) of the loader).
package imageloader;

import android.net.Uri;

import java.util.concurrent.atomic.AtomicInteger;

public final class RequestCreator {

	public static final AtomicInteger nextId = new AtomicInteger();

	public final PicassoHolder picasso;
	public final RequestData data;

	public RequestCreator(PicassoHolder picasso, Uri uri) {
		this.picasso = picasso;
		this.data = new RequestData(uri);
	}
}
