// Stand-in for kotlin's Iterator.asSequence() sequence (library code the app's dead fragments reference)
package sequences;

import java.util.Iterator;

public final class IteratorSource implements ElementSource {
    public final Iterator iterator;

    public IteratorSource(Iterator iterator) {
        this.iterator = iterator;
    }

    @Override
    public Iterator iterator() {
        return iterator;
    }
}
