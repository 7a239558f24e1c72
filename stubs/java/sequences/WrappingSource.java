// Stand-in for kotlin's ConstrainedOnceSequence (library code the app's dead fragments reference)
package sequences;

import java.util.Iterator;

public final class WrappingSource implements ElementSource {
    public final IteratorSource source;

    public WrappingSource(IteratorSource source) {
        this.source = source;
    }

    @Override
    public Iterator iterator() {
        // No single-use check, unlike ConstrainedOnceSequence.
        return source.iterator();
    }
}
