/*
 * Chooses a DebugActionProvider through DebugActions.selectDebugAction, passing both candidate
 * providers unresolved and only the overlay flag as a plain boolean. ControllerFactory uses the
 * same shape with selectDebugLogger for EventTracker.
 */
package welredor;

import app.events2.DebugActionProvider;
import dagger.internal.Preconditions;
import dagger.internal.Factory;
import javax.inject.Provider;

public final class ScopedObserverFactory implements Factory<DebugActionProvider> {
    public final DebugActions module;
    public final Provider<DebugActionProvider> primaryProvider;
    public final Provider<DebugActionProvider> secondaryProvider;
    /**
     * The only provider read inside get(); unboxing its value throws NullPointerException if it
     * yields null.
     */
    public final Provider<Boolean> overlayFlagProvider;

    public ScopedObserverFactory(DebugActions module2, Provider<DebugActionProvider> primaryProvider2, Provider<DebugActionProvider> secondaryProvider2, Provider<Boolean> overlayFlagProvider2) {
        this.module = module2;
        this.primaryProvider = primaryProvider2;
        this.secondaryProvider = secondaryProvider2;
        this.overlayFlagProvider = overlayFlagProvider2;
    }

    @Override
    public DebugActionProvider get() {
        // primaryProvider and secondaryProvider are passed as Provider objects, so any call to
        // their get() happens inside selectDebugAction rather than here.
        return provideScopedObserver(module, primaryProvider, secondaryProvider, overlayFlagProvider.get().booleanValue());
    }

    public static ScopedObserverFactory create(DebugActions module2, Provider<DebugActionProvider> primaryProvider2, Provider<DebugActionProvider> secondaryProvider2, Provider<Boolean> overlayFlagProvider2) {
        return new ScopedObserverFactory(module2, primaryProvider2, secondaryProvider2, overlayFlagProvider2);
    }

    public static DebugActionProvider provideScopedObserver(DebugActions instance, Provider<DebugActionProvider> primaryProvider2, Provider<DebugActionProvider> secondaryProvider2, boolean overlayFlag) {
        // checkNotNull throws NullPointerException if selectDebugAction returns null.
        return (DebugActionProvider) Preconditions.checkNotNull(instance.selectDebugAction(primaryProvider2, secondaryProvider2, overlayFlag));
    }
}
