/*
 * Shows a popup for a MenuPresenter and reports its dismissal back. Each constructor fixes mode
 * and wires the presenter's popupCallback into the popup. onDismiss clears the presenter field
 * that tracked this popup before the base dismissal runs.
 */
package app.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.View;

import menu.MenuModel;
import menu.MenuPopupLauncher;
import menu.PopupMenuView;
import menu.SubMenuModel;

/**
 * Popup helper of a {@link MenuPresenter}: mode 1 shows the overflow menu, mode 0 a submenu.
 */
public final class SubMenuPopup extends MenuPopupLauncher {

    public final MenuPresenter parentMenu;
    public final int mode;

    public SubMenuPopup(MenuPresenter parentMenu, Context context, MenuModel subMenu, OverflowButton anchorView) {
        super(context, subMenu, anchorView, true);
        this.mode = 1;
        this.parentMenu = parentMenu;
        this.gravity = Gravity.END;

        // The cast requires the presenter's popupCallback to be a MenuPopupCallback; when popup is
        // null, only this.callback is set.
        MenuPopupCallback callback = (MenuPopupCallback) (this.callback = parentMenu.popupCallback);
        PopupMenuView popup = this.popup;
        if (popup != null) {
            popup.setCallback(callback);
        }
    }

    public SubMenuPopup(MenuPresenter parentMenu, Context context, SubMenuModel subMenu, View anchorView) {
        super(context, subMenu, anchorView, false);
        this.mode = 0;
        this.parentMenu = parentMenu;

        // Anchor to the parent menu's view, or to its overflow button when there is none
        if (!subMenu.item.isActionButton()) {
            View anchor = parentMenu.menuView;
            // The cast lets the overflow button stand in as the View anchor.
            this.anchorView = anchor == null ? (View) parentMenu.overflowButton : anchor;
        }

        MenuPopupCallback callback = (MenuPopupCallback) (this.callback = parentMenu.popupCallback);
        PopupMenuView popup = this.popup;
        if (popup != null) {
            popup.setCallback(callback);
        }
    }

    @Override
    public final void onDismiss() {
        switch (mode) {
            case 0:
                // Cleared before super.onDismiss() runs, so the presenter no longer holds this
                // submenu during base dismissal.
                parentMenu.subMenuPopup = null;
                super.onDismiss();
                break;
            default:
                // Dismissing the overflow popup also closes the whole menu when one is present,
                // then clears openSubMenu.
                final MenuModel menu = parentMenu.menu;
                if (menu != null) {
                    menu.close(true);
                }
                parentMenu.openSubMenu = null;
                super.onDismiss();
        }
    }

}
