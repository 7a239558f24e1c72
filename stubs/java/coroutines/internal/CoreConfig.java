// Stand-in for a kotlinx.coroutines system-properties holder read for its class initialisation (library code the app's dead fragments reference)
package coroutines.internal;

public final class CoreConfig {
    public static int value;
}
