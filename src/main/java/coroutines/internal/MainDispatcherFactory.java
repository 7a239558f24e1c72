/*
 * Implemented by providers of a main dispatcher; the loader ranks them by getPriority and asks the
 * winner to create it.
 */
package coroutines.internal;

import kotlinx.coroutines.MainCoroutineDispatcher;

import java.util.List;

public interface MainDispatcherFactory {
    MainCoroutineDispatcher createDispatcher(List list);

    String getName();

    int getPriority();
}
