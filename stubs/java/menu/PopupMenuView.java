// Stand-in for appcompat's MenuPopup (library code the app's dead fragments reference)
package menu;

import app.widget.MenuPopupCallback;

public abstract class PopupMenuView {
    public abstract void setCallback(MenuPopupCallback callback);
}
