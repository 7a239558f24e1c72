/*
 * Enum with two constants, NOT_READY and READY, and an empty constructor.
 */
package app.state;

public enum LoadState {
    NOT_READY,
    READY;

    LoadState() {
    }
}
