/*
 * Builds an EventEnricher from the config provider and an EnrichmentSources, the type
 * ProcessorProviderFactory builds. get resolves both providers and forwards the values to
 * newInstance.
 */
package app.enrichment;

public final class SessionProviderFactory implements di.Factory {
    public final inject.Provider<config.ConfigProvider> arg0Provider;

    public final inject.Provider<EnrichmentSources> arg1Provider;

    public SessionProviderFactory(inject.Provider<config.ConfigProvider> arg0Provider,
                                  inject.Provider<EnrichmentSources> arg1Provider) {
        this.arg0Provider = arg0Provider;
        this.arg1Provider = arg1Provider;
    }

    @Override
    public EventEnricher get() {
        // The config is read before the sources, and a new EventEnricher is returned on each call.
        return newInstance(arg0Provider.get(), arg1Provider.get());
    }

    public static SessionProviderFactory create(inject.Provider<config.ConfigProvider> arg0Provider,
                                                inject.Provider<EnrichmentSources> arg1Provider) {
        return new SessionProviderFactory(arg0Provider, arg1Provider);
    }

    public static EventEnricher newInstance(config.ConfigProvider arg0,
                                            EnrichmentSources arg1) {
        return new EventEnricher(arg0, arg1);
    }
}
