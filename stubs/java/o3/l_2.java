// Stand-in for the image loader's memory-cache entry (library code the app's dead fragments reference)
package o3;

import android.graphics.Bitmap;

public final class l_2 {
    public final Bitmap a;
    public final int b;

    public l_2(Bitmap bitmap, int byteCount) {
        this.a = bitmap;
        this.b = byteCount;
    }
}
