/*
 * Replaces a ProgressBar's indeterminate and progress drawables with tiled copies. applyAttributes
 * reads both from the style attributes and passes them to tileDrawable. tileDrawable walks each
 * drawable tree: it rebuilds layer lists, rewraps wrappers and turns bitmaps into rounded shapes
 * painted with a repeating bitmap shader. tileBitmap records the first bitmap met across all
 * calls.
 */
package app.widget;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Shader;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ProgressBar;

import androidx.activity.result.d_2;

import wrapping.Wrapper;
import wrapping.WrapperDrawable;

public class ProgressBarDrawableHelper {

    /**
     * Order matters: index 0 is fetched as the indeterminate drawable and index 1 as the progress
     * drawable.
     */
    public static final int[] PROGRESS_ATTRS = {
            android.R.attr.indeterminateDrawable,
            android.R.attr.progressDrawable
    };

    public final ProgressBar progressBar;
    /**
     * Assigned only while null, so it keeps the first bitmap this helper tiles and is never
     * replaced.
     */
    public Bitmap tileBitmap;

    public ProgressBarDrawableHelper(ProgressBar progressBar) {
        this.progressBar = progressBar;
    }

    public void applyAttributes(AttributeSet attrs, int defStyleAttr) {
        final ProgressBar progressBar = this.progressBar;
        final d_2 a = d_2.C(progressBar.getContext(), attrs,
                PROGRESS_ATTRS, defStyleAttr);

        Drawable indeterminateDrawable = a.o(0);
        if (indeterminateDrawable != null) {
            // An indeterminate drawable that is not an AnimationDrawable is set as it is, without
            // tiling.
            if (indeterminateDrawable instanceof AnimationDrawable) {
                // Rebuild the animation with every frame tiled
                final AnimationDrawable background = (AnimationDrawable) indeterminateDrawable;
                final int N = background.getNumberOfFrames();
                final AnimationDrawable newBackground = new AnimationDrawable();
                newBackground.setOneShot(background.isOneShot());

                for (int i = 0; i < N; i++) {
                    final Drawable frame = tileDrawable(background.getFrame(i), true);
                    // Frames are clipped, and a ClipDrawable at level 10000, the top of the
                    // Drawable level range, shows its whole content; at level 0 the frame would
                    // show nothing.
                    frame.setLevel(10000);
                    newBackground.addFrame(frame, background.getDuration(i));
                }
                newBackground.setLevel(10000);
                indeterminateDrawable = newBackground;
            }
            progressBar.setIndeterminateDrawable(indeterminateDrawable);
        }

        final Drawable progressDrawable = a.o(1);
        if (progressDrawable != null) {
            progressBar.setProgressDrawable(tileDrawable(progressDrawable, false));
        }

        a.E();
    }

    /**
     * Turns bitmap drawables into tiled, rounded shape drawables, recursing into
     * wrapped and layered drawables; progress layers are clipped when {@code clip} is set.
     */
    public final Drawable tileDrawable(Drawable drawable, boolean clip) {
        if (drawable instanceof Wrapper) {
            // A Wrapper is cast to WrapperDrawable; its inner drawable is replaced in place, and
            // the same outer object is returned at the end.
            WrapperDrawable compat = (WrapperDrawable) drawable;
            final Drawable inner = compat.wrapped;
            if (inner != null) compat.setWrapped(tileDrawable(inner, clip));
        } else if (drawable instanceof LayerDrawable) {
            final LayerDrawable background = (LayerDrawable) drawable;
            final int N = background.getNumberOfLayers();
            final Drawable[] outDrawables = new Drawable[N];

            for (int i = 0; i < N; i++) {
                final int id = background.getId(i);
                // Only progress and secondaryProgress layers are clipped, so in a three-layer bar
                // the background stays full width while the two fill layers grow with the level.
                outDrawables[i] = tileDrawable(background.getDrawable(i),
                        (id == android.R.id.progress || id == android.R.id.secondaryProgress));
            }

            final LayerDrawable newBackground = new LayerDrawable(outDrawables);
            for (int i = 0; i < N; i++) {
                newBackground.setId(i, background.getId(i));
                // Extra per-layer state is copied only on API 23 and above; older releases keep
                // just the layer ids.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    LayerDrawableCompat.copyLayerState(background, newBackground, i);
                }
            }
            return newBackground;
        } else if (drawable instanceof BitmapDrawable) {
            final BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
            final Bitmap sampleTileBitmap = bitmapDrawable.getBitmap();

            if (tileBitmap == null) {
                tileBitmap = sampleTileBitmap;
            }

            // Eight radii, an x and y pair for each of the four corners, all 5 pixels.
            float[] temp = {5, 5, 5, 5, 5, 5, 5, 5};

            final RoundRectShape roundRectShape = new RoundRectShape(temp, null, null);
            final Drawable shapeDrawable = new ShapeDrawable(roundRectShape);
            // Repeats the bitmap across the width and clamps it vertically, so its edge pixels
            // extend beyond its height.
            final BitmapShader bitmapShader = new BitmapShader(sampleTileBitmap,
                    Shader.TileMode.REPEAT, Shader.TileMode.CLAMP);

            ShapeDrawable sd = ((ShapeDrawable) shapeDrawable);

            sd.getPaint().setShader(bitmapShader);
            // Keeps any color filter from the source bitmap drawable.
            sd.getPaint().setColorFilter(bitmapDrawable.getPaint().getColorFilter());
            // Left gravity with horizontal clipping makes the visible part grow from the left as
            // the level rises.
            return clip ? new ClipDrawable(shapeDrawable, Gravity.LEFT, ClipDrawable.HORIZONTAL) : shapeDrawable;
        }
        return drawable;
    }

}
