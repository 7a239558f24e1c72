/*
 * Base for handlers whose toString is the simple class name, '@' and ObjectIds.hexId of the
 * instance.
 */
package coroutines.internal;

import coroutines.ObjectIds;

public abstract class NamedIdentity {
    public abstract Object handle(Object obj);

    @Override
    public final String toString() {
        return getClass().getSimpleName() + '@' + ObjectIds.hexId(this);
    }
}
