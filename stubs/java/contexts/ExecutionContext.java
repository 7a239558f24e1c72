// Stand-in for kotlin's CoroutineContext (library code the app's dead fragments reference)
package contexts;

public interface ExecutionContext {
}
