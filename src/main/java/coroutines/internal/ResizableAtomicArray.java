/*
 * Worker array that reads as null past its end and grows when a write lands beyond it.
 */
package coroutines.internal;

import java.util.concurrent.atomic.AtomicReferenceArray;

import kotlinx.coroutines.scheduling.CoroutineScheduler;

public final class ResizableAtomicArray {
    private volatile AtomicReferenceArray<Object> array;

    public ResizableAtomicArray(int initialLength) {
        this.array = new AtomicReferenceArray(initialLength);
    }

    public final int capacity() {
        return this.array.length();
    }

    public final Object getOrNull(int i) {
        AtomicReferenceArray<Object> atomicReferenceArray = this.array;
        // An index beyond the current length yields null instead of throwing.
        if (i < atomicReferenceArray.length()) {
            return atomicReferenceArray.get(i);
        }
        return null;
    }

    /**
     * The volatile field is read once, so the whole call works on one array; a grown copy is
     * published by the final volatile write.
     */
    public final void setGrowing(int i, CoroutineScheduler.Worker node) {
        AtomicReferenceArray<Object> atomicReferenceArray = this.array;
        int iLength = atomicReferenceArray.length();
        if (i < iLength) {
            atomicReferenceArray.set(i, node);
            return;
        }
        // The new length is at least i + 1 and at least double: length 4 with i = 9 gives 10, and
        // with i = 5 gives 8.
        AtomicReferenceArray<Object> atomicReferenceArray2 = new AtomicReferenceArray<>(Math.max(i + 1, iLength * 2));
        for (int i2 = 0; i2 < iLength; i2++) {
            atomicReferenceArray2.set(i2, atomicReferenceArray.get(i2));
        }
        atomicReferenceArray2.set(i, node);
        this.array = atomicReferenceArray2;
    }
}
