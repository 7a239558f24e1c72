// Stand-in for a kotlinx flow/job state snapshot (library code the app's dead fragments reference)
package settings;

public final class FlowSettings {
    public boolean completed, paused, idle;
    public int length, position;
}
