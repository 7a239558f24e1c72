// Stand-in for kotlinx.coroutines' MainCoroutineDispatcher (library code the app's dead fragments reference)
package coroutines;

public abstract class MainDispatcher {
}
