/*
 * Provides the String that NetworkModule.getCdnBaseUrl returns, read again on each get();
 * EndpointFactory does the same with getBaseUrl.
 */
package welredor;

import dagger.internal.Preconditions;
import dagger.internal.Factory;

public final class UserAgentFactory implements Factory<String> {
    public final NetworkModule module;

    public UserAgentFactory(NetworkModule module2) {
        this.module = module2;
    }

    @Override
    public String get() {
        return provideUserAgent(module);
    }

    public static UserAgentFactory create(NetworkModule module2) {
        return new UserAgentFactory(module2);
    }

    public static String provideUserAgent(NetworkModule instance) {
        // A null from getCdnBaseUrl fails checkNotNull with NullPointerException.
        return (String) Preconditions.checkNotNull(instance.getCdnBaseUrl());
    }
}
