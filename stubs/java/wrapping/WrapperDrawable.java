// Stand-in for androidx.core's WrappedDrawableApi14 (library code the app's dead fragments reference)
package wrapping;

import android.graphics.drawable.Drawable;

public abstract class WrapperDrawable extends Drawable implements Wrapper {
    public Drawable wrapped;

    /**
     * Only stores the drawable; WrappedDrawableApi14 also sets itself as its callback.
     */
    public void setWrapped(Drawable drawable) {
        wrapped = drawable;
    }
}
