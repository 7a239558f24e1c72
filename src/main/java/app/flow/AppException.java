/*
 * Checked exception for the flow package, carrying a message and optional cause.
 */
package app.flow;

public final class AppException extends Exception {
    public AppException(String message) {
        super(message);
    }

    public AppException(String message, Throwable cause) {
        super(message, cause);
    }
}
