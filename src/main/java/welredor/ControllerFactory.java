/*
 * Chooses an EventTracker through DebugActions.selectDebugLogger, which receives both candidate
 * providers unresolved plus an overlay flag, so any call to their get() is left to
 * selectDebugLogger. ScopedObserverFactory follows the same pattern for DebugActionProvider.
 */
package welredor;

import app.events2.EventTracker;
import dagger.internal.Preconditions;
import dagger.internal.Factory;
import javax.inject.Provider;

public final class ControllerFactory implements Factory<EventTracker> {
    public final DebugActions module;
    public final Provider<EventTracker> primaryProvider;
    public final Provider<EventTracker> secondaryProvider;
    /**
     * Resolved on every get(), unlike the two tracker providers, because selectDebugLogger takes a
     * primitive boolean rather than a Provider.
     */
    public final Provider<Boolean> overlayFlagProvider;

    public ControllerFactory(DebugActions module2, Provider<EventTracker> primaryProvider2, Provider<EventTracker> secondaryProvider2, Provider<Boolean> overlayFlagProvider2) {
        this.module = module2;
        this.primaryProvider = primaryProvider2;
        this.secondaryProvider = secondaryProvider2;
        this.overlayFlagProvider = overlayFlagProvider2;
    }

    @Override
    public EventTracker get() {
        // The two EventTracker providers are passed on without calling get(). Only the
        // Boolean is unboxed, which throws NullPointerException if its provider yields null.
        return provideController(module, primaryProvider, secondaryProvider, overlayFlagProvider.get().booleanValue());
    }

    public static ControllerFactory create(DebugActions module2, Provider<EventTracker> primaryProvider2, Provider<EventTracker> secondaryProvider2, Provider<Boolean> overlayFlagProvider2) {
        return new ControllerFactory(module2, primaryProvider2, secondaryProvider2, overlayFlagProvider2);
    }

    public static EventTracker provideController(DebugActions instance, Provider<EventTracker> primaryProvider2, Provider<EventTracker> secondaryProvider2, boolean overlayFlag) {
        // Whatever selectDebugLogger returns must be non-null, or checkNotNull throws
        // NullPointerException.
        return (EventTracker) Preconditions.checkNotNull(instance.selectDebugLogger(primaryProvider2, secondaryProvider2, overlayFlag));
    }
}
