// Stand-in for appcompat's SubMenuBuilder (library code the app's dead fragments reference)
package menu;

public abstract class SubMenuModel extends MenuModel {
    public MenuItemModel item;
}
