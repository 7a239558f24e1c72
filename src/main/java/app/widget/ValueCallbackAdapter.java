/*
 * Forwards both position callbacks to SelectionHost's static handlers, passing the host given at
 * construction.
 */
package app.widget;

import app.messages.PositionCallback;

public final class ValueCallbackAdapter extends PositionCallback {
    /**
     * The same host is also handed to the superclass constructor.
     */
    public final SelectionHost owner;

    public ValueCallbackAdapter(SelectionHost host) {
        super(host);
        owner = host;
    }

    @Override
    public final void onPositionSelected(int pos) {
        SelectionHost.handleSelected(owner, pos);
    }

    @Override
    public final void onPositionHighlighted(int pos) {
        SelectionHost.handleHighlighted(owner, pos);
    }
}
