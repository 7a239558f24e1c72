// Stand-in for appcompat's R.styleable.PopupWindow (library code the app's dead fragments reference)
package styles;

public final class Styleable {
    public static final int[] PopupWindow = {
            android.R.attr.popupBackground,
            android.R.attr.popupAnimationStyle,
            android.R.attr.overlapAnchor
    };
}
