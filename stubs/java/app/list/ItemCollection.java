// Stand-in for kotlin's Sequence (library code the app's dead fragments reference)
package app.list;

import java.util.Iterator;

public interface ItemCollection {
    Iterator iterator();
}
