// Stand-in for the image loader's Request.Builder: what a RequestCreator will ask for.
package imageloader;

import android.graphics.Bitmap;
import android.net.Uri;

public final class RequestData {

	public Uri uri;
	public int resourceId;
	public int targetWidth;
	public int targetHeight;
	public int priority;
	public Bitmap.Config options;

	public RequestData(Uri uri) {
		this.uri = uri;
	}

	public void validate() {
		if (targetWidth < 0 || targetHeight < 0) {
			throw new IllegalArgumentException("Width and height must be positive or zero.");
		}
	}
}
