// Stand-in for kotlin's Sequence (the same thing as app.list.ItemCollection) (library code the app's dead fragments reference)
package sequences;

import app.list.ItemCollection;

public interface ElementSource extends ItemCollection {
}
