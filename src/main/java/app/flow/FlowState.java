/*
 * Holds a mutable state code plus position and length, built directly or mapped from FlowSettings
 * flags, where code 3 is what isFinished treats as done.
 */
package app.flow;

import settings.FlowSettings;

public final class FlowState {
    public int state;
    public int position;
    public int length;

    public FlowState() {
        state = 0;
        position = 0;
        length = 0;
    }

    public static FlowState fromSettings(FlowSettings settings) {

        // Flags are checked in order completed, paused, idle, so completed wins when several are
        // set; only the fallback code 1 copies length and position, and order 3 keeps them
        // unswapped.
        return settings.completed ? new FlowState(3, 0, 0, 3) :
                (settings.paused ? new FlowState(2, 0, 0, 3) : (settings.idle ? new FlowState(0, 0, 0, 3) :
                        new FlowState(1, settings.length, settings.position, 3)
                )
        );
    }

    public final boolean isFinished() {
        return state == 3;
    }

    /**
     * Takes position before length, the reverse of the four-argument constructor's default order.
     */
    public FlowState(int state, int position, int length) {
        this.state = state;
        this.position = position;
        this.length = length;
    }

    // An order of 4 swaps the meaning of the last two values.
    public FlowState(int state, int length, int position, int order) {
        // Any order but 4, such as 3, stores length then position as given.
        if (order != 4) {
            this.state = state;
            this.length = length;
            this.position = position;
            return;
        }
        this.state = state;
        this.position = length;
        this.length = position;
    }

    // Leaves all fields at zero; the argument is ignored.
    public FlowState(int ignored) {}
}
