/*
 * Exposes DebugActions.isOverlayMode as an injectable Boolean and queries the module again on each
 * get(); this class does no caching.
 */
package welredor;

import dagger.internal.Factory;

public final class EnabledFlagFactory implements Factory<Boolean> {
    public final DebugActions module;

    public EnabledFlagFactory(DebugActions module2) {
        this.module = module2;
    }

    @Override
    public Boolean get() {
        return Boolean.valueOf(isEnabled(module));
    }

    public static EnabledFlagFactory create(DebugActions module2) {
        return new EnabledFlagFactory(module2);
    }

    public static boolean isEnabled(DebugActions instance) {
        // The primitive result is boxed in get() with Boolean.valueOf.
        return instance.isOverlayMode();
    }
}
