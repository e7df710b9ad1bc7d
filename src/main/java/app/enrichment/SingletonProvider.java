/*
 * Shares one factory instance through InstanceHolder, but get still makes a new
 * ContextualFlagMapper on every call.
 */
package app.enrichment;

public final class SingletonProvider implements di.Factory {
    @Override
    public ContextualFlagMapper get() {
        return newInstance();
    }

    public static SingletonProvider create() {
        return InstanceHolder.instance();
    }

    public static ContextualFlagMapper newInstance() {
        return new ContextualFlagMapper();
    }

    /**
     * Holds the single SingletonProvider; create returns it, so every caller of create gets the
     * same object.
     */
    public abstract static class InstanceHolder {
        public static final SingletonProvider INSTANCE = new SingletonProvider();

        public static SingletonProvider instance() {
            return INSTANCE;
        }
    }
}
