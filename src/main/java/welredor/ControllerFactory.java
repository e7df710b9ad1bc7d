package welredor;

import app.events2.DebugActionProvider;
import app.events2.EventTracker;
import inject.Checks;
import inject.InstanceFactory;
import providers.ValueProvider;

/**
 * Takes the same inputs as ScopedObserverFactory but returns an EventTracker chosen by
 * DebugActions.selectDebugLogger.
 */
public final class ControllerFactory implements InstanceFactory<EventTracker> {
    public final DebugActions module;
    public final ValueProvider<DebugActionProvider> primaryProvider;
    public final ValueProvider<DebugActionProvider> secondaryProvider;
    public final ValueProvider<Boolean> overlayFlagProvider;

    public ControllerFactory(DebugActions module2, ValueProvider<DebugActionProvider> primaryProvider2, ValueProvider<DebugActionProvider> secondaryProvider2, ValueProvider<Boolean> overlayFlagProvider2) {
        this.module = module2;
        this.primaryProvider = primaryProvider2;
        this.secondaryProvider = secondaryProvider2;
        this.overlayFlagProvider = overlayFlagProvider2;
    }

    @Override
    public EventTracker get() {
        // The two DebugActionProvider providers are passed on without calling get(). Only the
        // Boolean is unboxed, which throws NullPointerException if its provider yields null.
        return provideController(module, primaryProvider, secondaryProvider, overlayFlagProvider.get().booleanValue());
    }

    public static ControllerFactory create(DebugActions module2, ValueProvider<DebugActionProvider> primaryProvider2, ValueProvider<DebugActionProvider> secondaryProvider2, ValueProvider<Boolean> overlayFlagProvider2) {
        return new ControllerFactory(module2, primaryProvider2, secondaryProvider2, overlayFlagProvider2);
    }

    public static EventTracker provideController(DebugActions instance, ValueProvider<DebugActionProvider> primaryProvider2, ValueProvider<DebugActionProvider> secondaryProvider2, boolean overlayFlag) {
        return (EventTracker) Checks.checkNotNull(instance.selectDebugLogger(primaryProvider2, secondaryProvider2, overlayFlag));
    }
}
