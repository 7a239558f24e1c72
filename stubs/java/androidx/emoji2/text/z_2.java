// Stand-in for kotlin's Intrinsics.areEqual (library code the app's dead fragments reference)
package androidx.emoji2.text;

public final class z_2 {
    public static boolean u(Object first, Object second) {
        return first == null ? second == null : first.equals(second);
    }
}
