/*
 * Provides the String returned by ConfigModule.INSTANCE.getConfigDirectory. Because it has no
 * inputs, it is shared through the single instance in Holder, which getInstance returns.
 */
package welredor;

import dagger.internal.Preconditions;
import dagger.internal.Factory;

public final class StringValueFactory implements Factory<String> {
    public abstract static class Holder {
        public static final StringValueFactory INSTANCE = new StringValueFactory();

        public static StringValueFactory instance() {
            return INSTANCE;
        }
    }

    @Override
    public String get() {
        return provideStringValue();
    }

    public static StringValueFactory getInstance() {
        return Holder.instance();
    }

    public static String provideStringValue() {
        // Asked on every get(); a null directory string fails checkNotNull.
        return (String) Preconditions.checkNotNull(ConfigModule.INSTANCE.getConfigDirectory());
    }
}
