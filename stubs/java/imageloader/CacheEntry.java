// Stand-in for the image loader's memory-cache entry (bitmap and its size in bytes).
package imageloader;

import android.graphics.Bitmap;

public final class CacheEntry {

	public final Bitmap bitmap;
	public final int size;

	public CacheEntry(Bitmap bitmap, int size) {
		this.bitmap = bitmap;
		this.size = size;
	}
}
