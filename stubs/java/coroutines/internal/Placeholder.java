// Stand-in for kotlinx.coroutines' LockFreeTaskQueueCore.Placeholder, a reserved slot's index (library code the app's dead fragments reference)
package coroutines.internal;

public final class Placeholder {
    public final int index;

    public Placeholder(int index) {
        this.index = index;
    }
}
