// Stand-in for kotlinx.coroutines' CoroutineScheduler.Worker (library code the app's dead fragments reference)
package scheduling;

public class WorkerNode {
}
