// Stand-in for kotlin/kotlinx glue: the MainDispatcherFactory service iterator (library code the app's dead fragments reference)
package helpers;

import coroutines.internal.MainDispatcherFactory;

import java.util.Iterator;
import java.util.ServiceLoader;

public final class StringConcat {
    public static Iterator factoryIterator() {
        return ServiceLoader.load(MainDispatcherFactory.class, MainDispatcherFactory.class.getClassLoader()).iterator();
    }
}
