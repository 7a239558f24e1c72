// Stand-in for kotlin's EmptyList (library code the app's dead fragments reference)
package collections;

import java.util.Collections;
import java.util.List;

public final class EmptyLists {
    public static final List EMPTY = Collections.emptyList();
}
