// Stand-in for a receiver-record check of LocalBroadcastManager (the same glue as helpers.StringConcat.checkEntry) (library code the app's dead fragments reference)
package x0;

public final class a {
    public static void w(Object entry) {
    }
}
