// Stand-in for appcompat's MenuItemImpl (library code the app's dead fragments reference)
package menu;

public abstract class MenuItemModel {
    public abstract boolean isActionButton();

    public abstract boolean collapseActionView();
}
