/*
 * Builds a TrackerRegistry from a config provider and a coroutine scope. get pulls one value from
 * each provider at call time and passes both to newInstance, which calls the constructor.
 */
package app.enrichment;

import tasks.CoroutineScope;

public final class ConfigProviderFactory implements di.Factory {
    public final inject.Provider<config.ConfigProvider> arg0Provider;

    public final inject.Provider<CoroutineScope> arg1Provider;

    public ConfigProviderFactory(inject.Provider<config.ConfigProvider> arg0Provider,
                                 inject.Provider<CoroutineScope> arg1Provider) {
        this.arg0Provider = arg0Provider;
        this.arg1Provider = arg1Provider;
    }

    @Override
    public TrackerRegistry get() {
        // Every call constructs a new TrackerRegistry, reading the config provider first and the
        // scope second.
        return newInstance(arg0Provider.get(), arg1Provider.get());
    }

    public static ConfigProviderFactory create(inject.Provider<config.ConfigProvider> arg0Provider,
                                               inject.Provider<CoroutineScope> arg1Provider) {
        return new ConfigProviderFactory(arg0Provider, arg1Provider);
    }

    public static TrackerRegistry newInstance(config.ConfigProvider arg0,
                                              CoroutineScope arg1) {
        return new TrackerRegistry(arg0, arg1);
    }
}
