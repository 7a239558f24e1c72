/*
 * Chooses the main coroutine dispatcher once, during class initialisation. It collects factories
 * from StringConcat.factoryIterator into a list, picks the one with the highest priority and
 * stores the dispatcher that factory creates. If no factory is found, or the chosen one returns
 * null or throws, an IllegalStateException escapes the static initialiser; the JVM reports that as
 * ExceptionInInitializerError.
 */
package coroutines.internal;

import kotlinx.coroutines.MainCoroutineDispatcher;

import helpers.StringConcat;

import java.util.Iterator;
import java.util.List;

import sequences.ElementSource;
import sequences.IteratorSource;
import sequences.Sources;
import sequences.WrappingSource;

public abstract class MainDispatcherLoader {
    public static final MainCoroutineDispatcher dispatcher;

    static {
        // reading the value makes sure CoreConfig is initialised first
        int config = CoreConfig.value;
        MainCoroutineDispatcher result = null;
        String str = null;
        try {
            // Reading the property may be denied; a SecurityException is ignored and leaves str
            // null.
            str = System.getProperty("kotlinx.coroutines.fast.service.loader");
        } catch (SecurityException unused) {
        }
        if (str != null) {
            Boolean.parseBoolean(str);
        }
        found:
        {
            try {
                Iterator iterator = StringConcat.factoryIterator();
                IteratorSource source = new IteratorSource(iterator);
                ElementSource elements = source;
                // Wraps the source unless it already is a WrappingSource, then collects it; the
                // full list is also handed to createDispatcher.
                List list = Sources.toList(!(elements instanceof WrappingSource) ? new WrappingSource(source) : elements);
                Iterator it = list.iterator();
                Object next;
                if (!it.hasNext()) {
                    next = null;
                } else {
                    next = it.next();
                    // Linear maximum search where strict less-than keeps the earliest factory on
                    // ties, e.g. priorities 2, 5, 5 select the first factory with 5.
                    if (it.hasNext()) {
                        int priority = ((MainDispatcherFactory) next).getPriority();
                        do {
                            Object next2 = it.next();
                            int priority2 = ((MainDispatcherFactory) next2).getPriority();
                            if (priority < priority2) {
                                next = next2;
                                priority = priority2;
                            }
                        } while (it.hasNext());
                    }
                }
                MainDispatcherFactory mainDispatcherFactory = (MainDispatcherFactory) next;
                if (mainDispatcherFactory != null) {
                    // A factory that throws fails the initialisation with its error as the cause.
                    try {
                        result = mainDispatcherFactory.createDispatcher(list);
                    } catch (Throwable th) {
                        throw new IllegalStateException("Module with the Main dispatcher had failed to initialize. " + mainDispatcherFactory.getName(), th);
                    }
                    // A null dispatcher falls through to the missing-module error, just like
                    // having no factory.
                    if (result != null) {
                        break found;
                    }
                }
                throw new IllegalStateException("Module with the Main dispatcher is missing. Add dependency providing the Main dispatcher, e.g. 'kotlinx-coroutines-android' and ensure it has the same version as 'kotlinx-coroutines-core'");
            } catch (Throwable th2) {
                // Rethrown unchanged, so both errors leave the static initialiser as they are.
                throw th2;
            }
        }
        // Reached only with a created dispatcher, since every other path has thrown.
        dispatcher = result;
    }
}
