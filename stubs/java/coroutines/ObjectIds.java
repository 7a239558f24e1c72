// Stand-in for kotlinx.coroutines' DebugStrings hexAddress (library code the app's dead fragments reference)
package coroutines;

public final class ObjectIds {
    public static String hexId(Object obj) {
        return Integer.toHexString(System.identityHashCode(obj));
    }
}
