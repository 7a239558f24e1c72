/*
 * Static helpers around an Activity's OnBackInvokedDispatcher. They fetch the dispatcher, wrap a
 * BackHandler in a BackCallbackWrapper and pass both to androidx.activity.k_2.h, and unregister a
 * callback again. Dispatcher and callback arguments are typed Object and cast inside, so passing
 * anything else fails with ClassCastException.
 */
package app.messages;

import android.app.Activity;
import android.window.OnBackInvokedCallback;
import android.window.OnBackInvokedDispatcher;

import java.util.Objects;

public abstract class BackCompat {
    public static OnBackInvokedDispatcher getBackDispatcher(Activity activity) {
        OnBackInvokedDispatcher dispatcher = activity.getOnBackInvokedDispatcher();
        return dispatcher;
    }
    public static OnBackInvokedCallback registerBackCallback(Object dispatcherObj, BackHandler callback) {
        // A null BackHandler fails here with NullPointerException before a wrapper is built.
        Objects.requireNonNull(callback);

        BackCallbackWrapper wrapper = new BackCallbackWrapper(callback);
        OnBackInvokedDispatcher dispatcher = (OnBackInvokedDispatcher) dispatcherObj;
        OnBackInvokedCallback registered = wrapper;
        androidx.activity.k_2.h(dispatcher, wrapper);
        // The wrapper is returned, not the BackHandler. The wrapper is the object to hand to
        // unregisterBackCallback later.
        return registered;
    }
    public static void unregisterBackCallback(Object dispatcherObj, Object callbackObj) {
        OnBackInvokedDispatcher dispatcher = (OnBackInvokedDispatcher) dispatcherObj;
        OnBackInvokedCallback callback = (OnBackInvokedCallback) callbackObj;
        dispatcher.unregisterOnBackInvokedCallback(callback);
    }
}
