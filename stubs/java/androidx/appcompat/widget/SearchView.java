// Stand-in for appcompat's SearchView (its suggestion-click handler) (library code the app's dead fragments reference)
package androidx.appcompat.widget;

public abstract class SearchView {
    public abstract void o(int position);
}
