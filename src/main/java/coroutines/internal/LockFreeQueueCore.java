/*
 * Implements one fixed-capacity ring-buffer segment of a lock-free FIFO queue. A single long state
 * word packs the head index in bits 0–29, the tail index in bits 30–59, a frozen flag in bit 60
 * and a closed flag in bit 61, and offer, poll, close and next change it only by compare-and-set.
 * Freezing stops the segment: offer then returns 1 and poll returns REMOVE_FROZEN. next builds a
 * successor of double capacity that copies the live slots and inherits head and tail, so the
 * queue's contents continue in the successor.
 */
package coroutines.internal;

import java.util.concurrent.atomic.AtomicLongFieldUpdater;
import java.util.concurrent.atomic.AtomicReferenceArray;
import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;

import kotlinx.coroutines.internal.LockFreeTaskQueueCore.Placeholder;
import kotlinx.coroutines.internal.Symbol;

public final class LockFreeQueueCore {
    public final int capacity;
    public final boolean singleConsumer;
    /**
     * Capacity minus one; ANDing a 30-bit index with it gives the slot, which is why capacity must
     * be a power of two.
     */
    public final int mask;
    public final AtomicReferenceArray array;
    private volatile Object _next = null;
    private volatile long _state = 0;

    public static final AtomicReferenceFieldUpdater NEXT = AtomicReferenceFieldUpdater.newUpdater(LockFreeQueueCore.class, Object.class, "_next");
    public static final AtomicLongFieldUpdater STATE = AtomicLongFieldUpdater.newUpdater(LockFreeQueueCore.class, "_state");
    /**
     * Returned by poll in place of an element once this core is frozen.
     */
    public static final Symbol REMOVE_FROZEN = new Symbol("REMOVE_FROZEN");

    public LockFreeQueueCore(int i, boolean z) {
        this.capacity = i;
        this.singleConsumer = z;
        int i2 = i - 1;
        this.mask = i2;
        this.array = new AtomicReferenceArray(i);
        boolean z2 = false;
        // Capacity may be at most 2^30, because head and tail are 30-bit fields of the state word.
        if (!(i2 <= 1073741823)) {
            throw new IllegalStateException("Check failed.".toString());
        }
        // Power-of-two check: 8 & 7 is 0 and passes, while 6 & 5 is 4 and fails.
        if ((i & i2) == 0) {
            z2 = true;
        }
        if (!z2) {
            throw new IllegalStateException("Check failed.".toString());
        }
    }

    // Returns 0 when added, 1 when this core is frozen or full, 2 when closed.
    public final int offer(Object obj) {
        while (true) {
            AtomicLongFieldUpdater atomicLongFieldUpdater = STATE;
            long j = atomicLongFieldUpdater.get(this);
            // If either flag is set, closed (bit 61) is reported as 2 and frozen alone as 1.
            if ((0x3000000000000000L & j) != 0L) {
                return (j & 0x2000000000000000L) != 0L ? 2 : 1;
            }
            int head = (int) ((j & 0x3fffffffL) >> 0);
            int tail = (int) ((j & 0xfffffffc0000000L) >> 30);
            int mask = this.mask;
            // Refuses while two slots are still free, e.g. capacity 8, head 0, tail 6: (6 + 2) & 7
            // is 0, equal to head, so at most 6 elements are stored in 8 slots.
            if (((tail + 2) & mask) == (head & mask)) {
                return 1;
            }
            // In multi-consumer mode, a non-null slot at tail means a consumer has moved head past
            // it but has not cleared it yet.
            if (!this.singleConsumer && this.array.get(tail & mask) != null) {
                int capacity = this.capacity;
                // Large cores that are at most half full spin until that slot is cleared;
                // otherwise the core is reported full.
                if (capacity >= 1024 && ((tail - head) & 0x3fffffff) <= (capacity >> 1)) {
                    continue;
                }
                return 1;
            }
            int newTail = (tail + 1) & 0x3fffffff;
            // Keeps the head and flag bits and replaces the tail. The slot is reserved before the
            // element is written, so pollers may briefly see null there.
            if (atomicLongFieldUpdater.compareAndSet(this, j, (0xf00000003fffffffL & j) | ((long) newTail << 30))) {
                this.array.set(tail & mask, obj);
                LockFreeQueueCore lockFreeQueueCore = this;
                // If next froze this core between reservation and write, the successor may hold a
                // Placeholder for this index instead of the element; walk the chain and swap the
                // element in, stopping at a core whose slot already holds something else.
                while ((STATE.get(lockFreeQueueCore) & 0x1000000000000000L) != 0L) {
                    lockFreeQueueCore = lockFreeQueueCore.next();
                    AtomicReferenceArray nextArray = lockFreeQueueCore.array;
                    int i6 = lockFreeQueueCore.mask & tail;
                    Object obj2 = nextArray.get(i6);
                    if (obj2 instanceof Placeholder && ((Placeholder) obj2).index == tail) {
                        nextArray.set(i6, obj);
                    } else {
                        lockFreeQueueCore = null;
                    }
                    if (lockFreeQueueCore == null) {
                        break;
                    }
                }
                return 0;
            }
        }
    }

    /**
     * Returns true if the core is or becomes closed, and false once it is frozen, leaving the
     * closed bit unset.
     */
    public final boolean close() {
        AtomicLongFieldUpdater atomicLongFieldUpdater;
        long j;
        do {
            atomicLongFieldUpdater = STATE;
            j = atomicLongFieldUpdater.get(this);
            if ((j & 0x2000000000000000L) != 0L) {
                return true;
            }
            if ((0x1000000000000000L & j) != 0L) {
                return false;
            }
        } while (!atomicLongFieldUpdater.compareAndSet(this, j, 0x2000000000000000L | j));
        return true;
    }

    // Freezes this core and returns the core that continues it, creating it if needed.
    public final LockFreeQueueCore next() {
        // The first loop sets the frozen flag so no offer or poll on this core changes head or
        // tail afterwards; j ends as that frozen snapshot.
        long j;
        while (true) {
            AtomicLongFieldUpdater atomicLongFieldUpdater = STATE;
            j = atomicLongFieldUpdater.get(this);
            if ((j & 0x1000000000000000L) != 0L) {
                break;
            }
            long j2 = j | 0x1000000000000000L;
            if (atomicLongFieldUpdater.compareAndSet(this, j, j2)) {
                j = j2;
                break;
            }
        }
        while (true) {
            AtomicReferenceFieldUpdater atomicReferenceFieldUpdater = NEXT;
            LockFreeQueueCore lockFreeQueueCore = (LockFreeQueueCore) atomicReferenceFieldUpdater.get(this);
            // If a successor already exists, every caller returns that same one.
            if (lockFreeQueueCore != null) {
                return lockFreeQueueCore;
            }
            // Twice the capacity, same consumer mode; the copy covers indices from head up to tail
            // of the frozen snapshot.
            LockFreeQueueCore lockFreeQueueCore2 = new LockFreeQueueCore(this.capacity * 2, this.singleConsumer);
            int i = (int) ((j & 0x3fffffffL) >> 0);
            int i2 = (int) ((j & 0xfffffffc0000000L) >> 30);
            while (true) {
                int mask = this.mask;
                int index = i & mask;
                if (index == (mask & i2)) {
                    break;
                }
                Object obj = this.array.get(index);
                // A null slot was reserved by an offer that has not stored yet; Placeholder(i)
                // records its index so that offer can later put its element into the successor.
                if (obj == null) {
                    obj = new Placeholder(i);
                }
                // The larger mask keeps each element at its logical index, e.g. index 9 moves from
                // slot 1 of an 8-slot core to slot 9 of a 16-slot one.
                lockFreeQueueCore2.array.set(lockFreeQueueCore2.mask & i, obj);
                i++;
            }
            // The successor starts with the same head, tail and closed bit, but not frozen.
            STATE.set(lockFreeQueueCore2, j & 0xefffffffffffffffL);
            // Only one successor gets published; a thread that loses the race drops its copy, and
            // the outer loop returns the winner's.
            while (!atomicReferenceFieldUpdater.compareAndSet(this, null, lockFreeQueueCore2)) {
                if (atomicReferenceFieldUpdater.get(this) != null) {
                    break;
                }
            }
        }
    }

    public final Object poll() {
        while (true) {
            AtomicLongFieldUpdater atomicLongFieldUpdater = STATE;
            long j = atomicLongFieldUpdater.get(this);
            // A frozen core hands nothing out; the caller gets the marker instead.
            if ((j & 0x1000000000000000L) != 0L) {
                return REMOVE_FROZEN;
            }
            int head = (int) ((j & 0x3fffffffL) >> 0);
            int mask = this.mask;
            int index = head & mask;
            // Head equal to tail under the mask means empty.
            if ((((int) ((j & 0xfffffffc0000000L) >> 30)) & mask) == index) {
                return null;
            }
            Object obj = this.array.get(index);
            // The slot was reserved by an offer whose write has not landed; a single consumer
            // gives up, several consumers spin on it.
            if (obj == null) {
                if (this.singleConsumer) {
                    return null;
                }
                continue;
            }
            // A Placeholder copied in by next whose offer has not filled it yet counts as empty
            // for now.
            if (obj instanceof Placeholder) {
                return null;
            }
            head++;
            long newHead = (long) (head & 0x3fffffff) << 0;
            // Head advances with 30-bit wrap, and the slot is cleared only after a successful CAS,
            // which is what multi-consumer offers wait for.
            if (atomicLongFieldUpdater.compareAndSet(this, j, (j & ~0x3fffffffL) | newHead)) {
                this.array.set(index, null);
                return obj;
            }
            // With one consumer, a failed CAS can only come from a tail or flag change, so the
            // element read stays valid. The head is forced to newHead on this core, or on its
            // successor once frozen, the old head slot there is cleared, and the element is
            // returned.
            if (this.singleConsumer) {
                LockFreeQueueCore lockFreeQueueCore = this;
                while (true) {
                    long j2 = STATE.get(lockFreeQueueCore);
                    int i3 = (int) ((j2 & 0x3fffffffL) >> 0);
                    if ((j2 & 0x1000000000000000L) != 0L) {
                        lockFreeQueueCore = lockFreeQueueCore.next();
                    } else {
                        if (!STATE.compareAndSet(lockFreeQueueCore, j2, (j2 & ~0x3fffffffL) | newHead)) {
                            continue;
                        }
                        lockFreeQueueCore.array.set(lockFreeQueueCore.mask & i3, null);
                        lockFreeQueueCore = null;
                    }
                    if (lockFreeQueueCore == null) {
                        return obj;
                    }
                }
            }
        }
    }
}
