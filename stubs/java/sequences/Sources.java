// Stand-in for kotlin's SequencesKt.toList (library code the app's dead fragments reference)
package sequences;

import app.list.ListUtils;

import java.util.List;

public final class Sources {
    public static List toList(ElementSource source) {
        return ListUtils.toList(source);
    }
}
