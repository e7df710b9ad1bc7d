package welredor;

import app.events2.DebugActionProvider;
import inject.Checks;
import inject.InstanceFactory;
import providers.ValueProvider;

/**
 * Picks a DebugActionProvider with DebugActions.selectDebugAction from two candidate providers and
 * the overlay flag.
 */
public final class ScopedObserverFactory implements InstanceFactory<DebugActionProvider> {
    public final DebugActions module;
    public final ValueProvider<DebugActionProvider> primaryProvider;
    public final ValueProvider<DebugActionProvider> secondaryProvider;
    public final ValueProvider<Boolean> overlayFlagProvider;

    public ScopedObserverFactory(DebugActions module2, ValueProvider<DebugActionProvider> primaryProvider2, ValueProvider<DebugActionProvider> secondaryProvider2, ValueProvider<Boolean> overlayFlagProvider2) {
        this.module = module2;
        this.primaryProvider = primaryProvider2;
        this.secondaryProvider = secondaryProvider2;
        this.overlayFlagProvider = overlayFlagProvider2;
    }

    @Override
    public DebugActionProvider get() {
        // Only the flag is resolved here. Both candidate providers go on without get(), so
        // selectDebugAction decides which, if either, is resolved. Unboxing throws
        // NullPointerException if the flag provider yields null.
        return provideScopedObserver(module, primaryProvider, secondaryProvider, overlayFlagProvider.get().booleanValue());
    }

    public static ScopedObserverFactory create(DebugActions module2, ValueProvider<DebugActionProvider> primaryProvider2, ValueProvider<DebugActionProvider> secondaryProvider2, ValueProvider<Boolean> overlayFlagProvider2) {
        return new ScopedObserverFactory(module2, primaryProvider2, secondaryProvider2, overlayFlagProvider2);
    }

    public static DebugActionProvider provideScopedObserver(DebugActions instance, ValueProvider<DebugActionProvider> primaryProvider2, ValueProvider<DebugActionProvider> secondaryProvider2, boolean overlayFlag) {
        return (DebugActionProvider) Checks.checkNotNull(instance.selectDebugAction(primaryProvider2, secondaryProvider2, overlayFlag));
    }
}
