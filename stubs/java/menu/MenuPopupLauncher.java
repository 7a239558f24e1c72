// Stand-in for appcompat's MenuPopupHelper (library code the app's dead fragments reference)
package menu;

import android.content.Context;
import android.view.View;
import android.widget.PopupWindow;

public class MenuPopupLauncher implements PopupWindow.OnDismissListener {
    public int gravity;
    public Object callback;
    public PopupMenuView popup;
    public View anchorView;

    public MenuPopupLauncher(Context context, MenuModel menu, View anchorView, boolean overflowOnly) {
        // Ignores context, menu and overflowOnly, which MenuPopupHelper keeps.
        this.anchorView = anchorView;
    }

    @Override
    public void onDismiss() {
        popup = null;
    }
}
