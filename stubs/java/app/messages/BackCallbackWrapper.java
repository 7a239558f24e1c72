// Stand-in for androidx.activity's OnBackInvokedCallback wrapper (Api33Impl) (library code the app's dead fragments reference)
package app.messages;

import android.window.OnBackInvokedCallback;

public final class BackCallbackWrapper implements OnBackInvokedCallback {
    public final BackHandler handler;

    public BackCallbackWrapper(BackHandler handler) {
        this.handler = handler;
    }

    @Override
    public void onBackInvoked() {
        handler.run();
    }
}
