// Stand-in for the image loader's PicassoDrawable: sets the bitmap on the view (no fade).
package imageloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

public final class FadingDrawable {

	public static void setBitmap(ImageView target, Context context, Bitmap bitmap, LoadedFrom loadedFrom, boolean noFade, boolean debugging) {
		// The debugging flag is ignored here, while Picasso's PicassoDrawable draws a coloured
		// corner indicator when it is set.
		target.setImageBitmap(bitmap);
	}
}
