// Stand-in for appcompat's MenuPresenter.Callback (library code the app's dead fragments reference)
package app.widget;

public interface MenuPopupCallback {
}
