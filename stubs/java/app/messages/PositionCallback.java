// Stand-in for a library position callback base (takes its selection host) (library code the app's dead fragments reference)
package app.messages;

import app.widget.IntValueListener;
import app.widget.SelectionHost;

public abstract class PositionCallback implements IntValueListener {
    public PositionCallback(SelectionHost host) {
    }
}
