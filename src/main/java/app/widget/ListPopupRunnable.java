/*
 * Runs deferred work against a ListPopup host; every run re-reads host.listView, so it does
 * nothing if the list is gone by then.
 */
package app.widget;

import android.widget.PopupWindow;

import java.util.WeakHashMap;

import views.AttachState;
import views.ViewRegistry;

/**
 * Kind 1 hides the list selection; any other kind shows the popup again when its
 * attached list has more items than visible rows.
 */
public final class ListPopupRunnable implements Runnable {
    public final int kind;
    public final ListPopup host;

    public ListPopupRunnable(ListPopup host, int kind) {
        this.kind = kind;
        this.host = host;
    }

    @Override
    public final void run() {
        switch (kind) {
            default:
                final DropDownListView listView = host.listView;
                if (listView == null) return;
                WeakHashMap map = ViewRegistry.map;
                // Re-shows only when the list is attached, some items lie beyond the visible
                // children, and the child count is within listLimit; for example, 20 items, 8
                // children and a limit of 10 shows the popup again.
                if (!AttachState.isAttachedToWindow(listView) || host.listView.getCount() <= host.listView.getChildCount()
                        || host.listView.getChildCount() > host.listLimit) return;
                // Set before show() so the re-shown popup does not interact with the input method.
                host.popupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NOT_NEEDED);
                host.show();
                break;
            case 1:
                if (host.listView != null) {
                    host.listView.setListSelectionHidden(true);
                    host.listView.requestLayout();
                }
        }

    }
}
