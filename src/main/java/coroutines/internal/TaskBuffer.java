/*
 * Holds two parallel arrays of the requested size, one of values and one of thread context
 * elements, both starting as nulls.
 */
package coroutines.internal;

import kotlin.coroutines.CoroutineContext;

import kotlinx.coroutines.ThreadContextElement;

public final class TaskBuffer {
    public final Object[] values;
    public final ThreadContextElement[] elements;

    public TaskBuffer(CoroutineContext context, int size) {
        this.values = new Object[size];
        this.elements = new ThreadContextElement[size];
    }
}
