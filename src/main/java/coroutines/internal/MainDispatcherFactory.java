package coroutines.internal;

import coroutines.MainDispatcher;

import java.util.List;

/**
 * The loader picks the factory with the highest getPriority.
 */
public interface MainDispatcherFactory {
    MainDispatcher createDispatcher(List list);

    String getName();

    int getPriority();
}
