// Stand-in for androidx.activity's back callback body (a Runnable) (library code the app's dead fragments reference)
package app.messages;

public interface BackHandler extends Runnable {
}
