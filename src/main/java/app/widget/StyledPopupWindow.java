package app.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.PopupWindow;

import drawables.DrawableResources;
import styles.Styleable;
import util.CompatHelper;

/**
 * Simple version of {@link PopupWindow} which overrides the {@link #update(View, int, int, int, int)}
 * and {@link #showAsDropDown(View, int, int)} methods on API < 21, so that the popup
 * can overlap its anchor view.
 */
public final class StyledPopupWindow extends PopupWindow {
    /**
     * This is evaluated once, when the class loads.
     */
    public static final boolean IS_PRE_LOLLIPOP = Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP;

    /**
     * This field is only read before API 21. From API 21 on, the flag goes to the platform and
     * this field stays false.
     */
    public boolean overlapAnchor;

    public StyledPopupWindow(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        TypedArray a = context.obtainStyledAttributes(attrs, Styleable.PopupWindow, defStyleAttr, defStyleRes);

        // Attribute 2 holds the overlap-anchor flag
        if (a.hasValue(2)) {
            boolean overlapAnchor = a.getBoolean(2, false);

            if (IS_PRE_LOLLIPOP) {
                // Store the set value (so that we can use it later)
                this.overlapAnchor = overlapAnchor;
            } else {
                // On API 21+, we'll actually use the native implementation
                CompatHelper.setOverlapAnchor(this, overlapAnchor);
            }
        }

        // Attribute 0 holds the popup background
        Drawable d;
        // A resource id is preferred and loaded through DrawableResources. An id of 0 or a missing
        // attribute falls back to getDrawable, which can yield null and leave the popup without a
        // background.
        if (a.hasValue(0)) {
            int resId = a.getResourceId(0, 0);
            if (resId != 0) {
                d = DrawableResources.getDrawable(context, resId);
            } else {
                d = a.getDrawable(0);
            }
        } else {
            d = a.getDrawable(0);
        }
        this.setBackgroundDrawable(d);

        // Make sure we recycle the TypedArray
        a.recycle();
    }

    @Override
    public final void showAsDropDown(View anchor, int xoff, int yoff) {
        // Example: with an anchor 48 px tall and yoff 0, yoff becomes -48. The popup's top then
        // lines up with the anchor's top instead of its bottom.
        if (IS_PRE_LOLLIPOP && overlapAnchor) {
            // If we're on pre-Lollipop and we have been set to overlap the anchor view,
            // we need to offset the y by the height of the view.
            yoff -= anchor.getHeight();
        }

        super.showAsDropDown(anchor, xoff, yoff);
    }

    @Override
    public final void showAsDropDown(View anchor, int xoff, int yoff, int gravity) {
        if (IS_PRE_LOLLIPOP && overlapAnchor) {
            // If we're on pre-Lollipop and we have been set to overlap the anchor view,
            // we need to offset the y by the height of the view.
            yoff -= anchor.getHeight();
        }

        super.showAsDropDown(anchor, xoff, yoff, gravity);
    }

    /**
     * The shift is applied on every update using the anchor's current height, so a repositioned
     * popup keeps overlapping it.
     */
    @Override
    public final void update(View anchor, int xoff, int yoff, int width, int height) {
        if (IS_PRE_LOLLIPOP && overlapAnchor) {
            // If we're on pre-Lollipop and we have been set to overlap the anchor view,
            // we need to offset the y by the height of the view.
            yoff -= anchor.getHeight();
        }

        super.update(anchor, xoff, yoff, width, height);
    }
}
