// Stand-in for kotlinx.coroutines' Symbol, a named marker object (library code the app's dead fragments reference)
package markers;

public final class Marker {
    public Marker(String name) {
    }
}
