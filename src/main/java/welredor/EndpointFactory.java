/*
 * Provides a String taken from NetworkModule.getBaseUrl and asks for it anew on each get(); there
 * are no providers to resolve.
 */
package welredor;

import dagger.internal.Preconditions;
import dagger.internal.Factory;

public final class EndpointFactory implements Factory<String> {
    public final NetworkModule module;

    public EndpointFactory(NetworkModule module2) {
        this.module = module2;
    }

    @Override
    public String get() {
        return provideEndpoint(module);
    }

    public static EndpointFactory create(NetworkModule module2) {
        return new EndpointFactory(module2);
    }

    public static String provideEndpoint(NetworkModule instance) {
        // A null base URL from the module fails here with NullPointerException rather than later
        // in a consumer.
        return (String) Preconditions.checkNotNull(instance.getBaseUrl());
    }
}
