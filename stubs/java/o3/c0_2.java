// Stand-in for the image loader's main-thread report of a stats message it does not handle (library code the app's dead fragments reference)
package o3;

import android.os.Message;

import app.messages.MessageHandler;

public final class c0_2 implements Runnable {
    public final MessageHandler handler;
    public final int kind;
    public final Message message;

    public c0_2(MessageHandler handler, int kind, Message message) {
        this.handler = handler;
        this.kind = kind;
        this.message = message;
    }

    @Override
    public void run() {
        throw new AssertionError("Unhandled stats message." + message.what);
    }
}
