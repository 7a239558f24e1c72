// Stand-in for an ads-SDK component registry holding a value provider (library code the app's dead fragments reference)
package services;

import java.util.function.Supplier;

public final class ServiceLocator {
    public static final ServiceLocator instance = new ServiceLocator();
    public Supplier provider;
}
