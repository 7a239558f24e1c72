// Stand-in for appcompat's MenuBuilder (library code the app's dead fragments reference)
package menu;

public abstract class MenuModel {
    public abstract void close(boolean closeAllMenus);
}
