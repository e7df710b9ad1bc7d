/*
 * Closeable whose close has no effect, so closing it any number of times changes nothing; of and
 * INSTANCE give one shared object.
 */
package scope;

import java.io.Closeable;

public final class NoOpScope implements Closeable {
    public static final NoOpScope INSTANCE = new NoOpScope(false, null);

    // Always hands out the shared no-op instance.
    public static NoOpScope of(boolean isEnabled, ScopeOptions options) {
        return INSTANCE;
    }

    @Override
    public final void close() {
    }

    public NoOpScope(boolean isEnabled, BaseScope delegate) {
    }
}
