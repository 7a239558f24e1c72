/*
 * Holds a volatile int that other code can change atomically through the shared SIZE field
 * updater.
 */
package coroutines.internal;

import java.util.concurrent.atomic.AtomicIntegerFieldUpdater;

public class ConcurrentSizeHolder {
    public static final AtomicIntegerFieldUpdater SIZE = AtomicIntegerFieldUpdater.newUpdater(ConcurrentSizeHolder.class, "_size");
    private volatile int _size = 0;
}
