/*
 * Provides the AppLogger returned by ConfigModule.INSTANCE.createConfigLimiter. Because it has no
 * inputs, it is used through the single instance held in the nested Holder.
 */
package welredor;

import dagger.internal.Preconditions;
import dagger.internal.Factory;
import logger.AppLogger;

public final class IdentityFactory implements Factory<AppLogger> {
    public abstract static class Holder {
        public static final IdentityFactory INSTANCE = new IdentityFactory();

        public static IdentityFactory instance() {
            return INSTANCE;
        }
    }

    @Override
    public AppLogger get() {
        return provideIdentity();
    }

    public static IdentityFactory getInstance() {
        return Holder.instance();
    }

    public static AppLogger provideIdentity() {
        // Each call asks the module again; checkNotNull throws NullPointerException on a null
        // result.
        return (AppLogger) Preconditions.checkNotNull(ConfigModule.INSTANCE.createConfigLimiter());
    }
}
