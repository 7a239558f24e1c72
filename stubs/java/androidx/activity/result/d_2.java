// Stand-in for appcompat's TintTypedArray (library code the app's dead fragments reference)
package androidx.activity.result;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

public final class d_2 {
    private final TypedArray array;

    private d_2(TypedArray array) {
        this.array = array;
    }

    public static d_2 C(Context context, AttributeSet attrs, int[] attrIds, int defStyleAttr) {
        return new d_2(context.obtainStyledAttributes(attrs, attrIds, defStyleAttr, 0));
    }

    /**
     * Reads the TypedArray directly, while appcompat's TintTypedArray loads a referenced drawable
     * through AppCompatResources.
     */
    public Drawable o(int index) {
        return array.getDrawable(index);
    }

    public void E() {
        array.recycle();
    }
}
