/*
 * Declares a single no-argument action that callers run through call().
 */
package app.events;

public interface Callback {
	
	void call();
	
}
