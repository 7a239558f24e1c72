// Stand-in for androidx.core's WrappedDrawable (library code the app's dead fragments reference)
package wrapping;

public interface Wrapper {
}
