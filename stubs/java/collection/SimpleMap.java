// Stand-in for androidx.collection's SimpleArrayMap (library code the app's dead fragments reference)
package collection;

import java.util.HashMap;

/**
 * Unlike SimpleArrayMap, which is no java.util.Map, this is a HashMap.
 */
public class SimpleMap extends HashMap {
}
