/*
 * Copies every element of an ItemCollection into a java.util.List, then picks what to return by
 * size.
 */
package app.list;

import collections.EmptyLists;
import util.PrefsReader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public abstract class ListUtils extends ListBase {

    public static final List toList(ItemCollection input) {
        List result;
        ArrayList list = new ArrayList();
        for (Iterator iterator = input.iterator(); iterator.hasNext();) {
            Object item = iterator.next();
            list.add(item);
        }
        int listSize = list.size();
        if (listSize != 0) {
            // One element gives an immutable singleton list; two or more return the filled
            // ArrayList itself. For example, three items return that three-element ArrayList.
            result = listSize != 1 ? list : Collections.singletonList(list.get(0));
            if (listSize == 1) {
                PrefsReader.checkNotNull(result, "singletonList(element)");
            }
        } else {
            // Empty input returns the constant EmptyLists.EMPTY, and the new ArrayList is
            // discarded.
            result = EmptyLists.EMPTY;
        }
        return result;
    }
}
