// Stand-in for the image loader's main-thread report of a dispatcher message it does not handle (library code the app's dead fragments reference)
package app.widget;

import android.os.Message;

import app.messages.MessageHandler;

public final class ClickTask implements Runnable {
    public final MessageHandler handler;
    public final int kind;
    public final Message message;

    public ClickTask(MessageHandler handler, int kind, Message message) {
        this.handler = handler;
        this.kind = kind;
        this.message = message;
    }

    @Override
    public void run() {
        throw new AssertionError("Unknown handler message received: " + message.what);
    }
}
