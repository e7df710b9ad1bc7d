/*
 * Assembles a ContextualInformationRepository from five dependencies: the contextual information
 * API, a response mapper, a request mapper, the config provider and a flag mapper. The providers
 * are kept as fields and read only when get runs. get hands the values to newInstance, whose
 * parameter order must match the repository constructor.
 */
package app.enrichment;

import com.welredor.android.event.api.ContextualInformationApi;

public final class ContextualInfoProviderFactory implements di.Factory {
    public final inject.Provider<ContextualInformationApi> arg0Provider;

    public final inject.Provider<app.mapper.ContextualInformationMapper> arg1Provider;

    public final inject.Provider<app.mapper.ContextualRequestMapper> arg2Provider;

    public final inject.Provider<config.ConfigProvider> arg3Provider;

    public final inject.Provider<ContextualFlagMapper> arg4Provider;

    public ContextualInfoProviderFactory(inject.Provider<ContextualInformationApi> arg0Provider,
                                         inject.Provider<app.mapper.ContextualInformationMapper> arg1Provider,
                                         inject.Provider<app.mapper.ContextualRequestMapper> arg2Provider,
                                         inject.Provider<config.ConfigProvider> arg3Provider,
                                         inject.Provider<ContextualFlagMapper> arg4Provider) {
        this.arg0Provider = arg0Provider;
        this.arg1Provider = arg1Provider;
        this.arg2Provider = arg2Provider;
        this.arg3Provider = arg3Provider;
        this.arg4Provider = arg4Provider;
    }

    @Override
    public ContextualInformationRepository get() {
        // Providers are resolved here, not in the constructor, so each call sees what the
        // providers return at that moment and gets a fresh repository.
        return newInstance(arg0Provider.get(), arg1Provider.get(), arg2Provider.get(), arg3Provider.get(), arg4Provider.get());
    }

    /**
     * Static equivalent of the constructor; it stores the same five providers in the same order.
     */
    public static ContextualInfoProviderFactory create(inject.Provider<ContextualInformationApi> arg0Provider,
                                                       inject.Provider<app.mapper.ContextualInformationMapper> arg1Provider,
                                                       inject.Provider<app.mapper.ContextualRequestMapper> arg2Provider,
                                                       inject.Provider<config.ConfigProvider> arg3Provider,
                                                       inject.Provider<ContextualFlagMapper> arg4Provider) {
        return new ContextualInfoProviderFactory(arg0Provider, arg1Provider, arg2Provider, arg3Provider, arg4Provider);
    }

    /**
     * Lets callers that already hold the five values build the repository without providers; get
     * delegates here, so both paths construct it the same way.
     */
    public static ContextualInformationRepository newInstance(ContextualInformationApi arg0,
                                                              app.mapper.ContextualInformationMapper arg1,
                                                              app.mapper.ContextualRequestMapper arg2,
                                                              config.ConfigProvider arg3,
                                                              ContextualFlagMapper arg4) {
        return new ContextualInformationRepository(arg0, arg1, arg2, arg3, arg4);
    }
}
