// Stand-in for a library list host with static position handlers (library code the app's dead fragments reference)
package app.widget;

public class SelectionHost {
    public static void handleSelected(SelectionHost host, int pos) {
    }

    public static void handleHighlighted(SelectionHost host, int pos) {
    }
}
