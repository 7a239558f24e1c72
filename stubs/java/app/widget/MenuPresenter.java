// Stand-in for appcompat's ActionMenuPresenter (library code the app's dead fragments reference)
package app.widget;

import android.view.View;

import menu.MenuModel;

public class MenuPresenter {
    public MenuPopupCallback popupCallback;
    public View menuView;
    public OverflowButton overflowButton;
    public SubMenuPopup subMenuPopup;
    public MenuModel menu;
    public SubMenuPopup openSubMenu;
}
