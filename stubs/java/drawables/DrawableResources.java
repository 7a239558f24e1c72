// Stand-in for appcompat's AppCompatResources.getDrawable (library code the app's dead fragments reference)
package drawables;

import android.content.Context;
import android.graphics.drawable.Drawable;

public final class DrawableResources {
    public static Drawable getDrawable(Context context, int resId) {
        // Plain Context.getDrawable, without the tinting and vector support AppCompatResources
        // adds.
        return context.getDrawable(resId);
    }
}
