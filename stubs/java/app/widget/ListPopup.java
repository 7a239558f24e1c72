// Stand-in for appcompat's ListPopupWindow (library code the app's dead fragments reference)
package app.widget;

import android.widget.PopupWindow;

public abstract class ListPopup {
    public DropDownListView listView;
    public int listLimit;
    public PopupWindow popupWindow;

    public abstract void show();
}
