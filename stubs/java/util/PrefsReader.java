// Stand-in for kotlin's Intrinsics (checkNotNullExpressionValue), base of the collections facade chain (library code the app's dead fragments reference)
package util;

public abstract class PrefsReader {
    public static void checkNotNull(Object value, String expression) {
        if (value == null) {
            throw new NullPointerException(expression + " must not be null");
        }
    }
}
