package coroutines.internal;

import contexts.ExecutionContext;

import coroutines.ContextElement;

public final class TaskBuffer {
    public final Object[] values;
    public final ContextElement[] elements;

    /**
     * values and elements are parallel arrays of the same size.
     */
    public TaskBuffer(ExecutionContext context, int size) {
        this.values = new Object[size];
        this.elements = new ContextElement[size];
    }
}
