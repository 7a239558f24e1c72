// Stand-in for appcompat's Toolbar.ExpandedActionViewMenuPresenter (library code the app's dead fragments reference)
package toolbar;

import menu.MenuItemModel;

public final class ToolbarMenuState {
    public MenuItemModel expandedItem;
}
