/*
 * Gathers the inputs of EnrichmentSources: a source of geo and ISP information, the event service,
 * a sender that returns information for a string, the config provider and a network error handler.
 * get reads all five providers when called. It passes the values unchanged, in the same order,
 * through newInstance to the EnrichmentSources constructor.
 */
package app.enrichment;

import network.NetworkErrorHandler;

public final class ProcessorProviderFactory implements di.Factory {
    public final inject.Provider<CompletableSource> arg0Provider;

    public final inject.Provider<EventService> arg1Provider;

    public final inject.Provider<StringEventSender> arg2Provider;

    public final inject.Provider<config.ConfigProvider> arg3Provider;

    public final inject.Provider<NetworkErrorHandler> arg4Provider;

    public ProcessorProviderFactory(inject.Provider<CompletableSource> arg0Provider,
                                    inject.Provider<EventService> arg1Provider,
                                    inject.Provider<StringEventSender> arg2Provider,
                                    inject.Provider<config.ConfigProvider> arg3Provider,
                                    inject.Provider<NetworkErrorHandler> arg4Provider) {
        this.arg0Provider = arg0Provider;
        this.arg1Provider = arg1Provider;
        this.arg2Provider = arg2Provider;
        this.arg3Provider = arg3Provider;
        this.arg4Provider = arg4Provider;
    }

    @Override
    public EnrichmentSources get() {
        // There is no caching: every call builds a separate EnrichmentSources, which is the type
        // SessionProviderFactory reads through its own provider.
        return newInstance(arg0Provider.get(), arg1Provider.get(), arg2Provider.get(), arg3Provider.get(), arg4Provider.get());
    }

    public static ProcessorProviderFactory create(inject.Provider<CompletableSource> arg0Provider,
                                                  inject.Provider<EventService> arg1Provider,
                                                  inject.Provider<StringEventSender> arg2Provider,
                                                  inject.Provider<config.ConfigProvider> arg3Provider,
                                                  inject.Provider<NetworkErrorHandler> arg4Provider) {
        return new ProcessorProviderFactory(arg0Provider, arg1Provider, arg2Provider, arg3Provider, arg4Provider);
    }

    /**
     * Arguments map one to one onto the EnrichmentSources constructor; changing that constructor
     * means changing this signature, get and create together.
     */
    public static EnrichmentSources newInstance(CompletableSource arg0,
                                                EventService arg1,
                                                StringEventSender arg2,
                                                config.ConfigProvider arg3,
                                                NetworkErrorHandler arg4) {
        return new EnrichmentSources(arg0, arg1, arg2, arg3, arg4);
    }
}
