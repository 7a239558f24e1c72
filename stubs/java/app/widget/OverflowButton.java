// Stand-in for appcompat's ActionMenuPresenter.OverflowMenuButton (library code the app's dead fragments reference)
package app.widget;

import android.content.Context;
import android.widget.ImageView;

public class OverflowButton extends ImageView {
    public OverflowButton(Context context) {
        super(context);
    }
}
