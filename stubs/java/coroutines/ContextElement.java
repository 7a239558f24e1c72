// Stand-in for kotlinx.coroutines' ThreadContextElement (library code the app's dead fragments reference)
package coroutines;

public interface ContextElement {
}
