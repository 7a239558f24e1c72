// Stand-in for androidx LocalBroadcastManager (its lock and pending broadcasts), the same as broadcast.BatchQueue (library code the app's dead fragments reference)
package v0;

import java.util.ArrayList;

public final class a {
    public final Object b = new Object();
    public final ArrayList d = new ArrayList();
}
