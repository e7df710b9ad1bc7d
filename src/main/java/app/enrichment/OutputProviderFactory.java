package app.enrichment;

import app.events3.EventQueries;

import io.reactivex.o_2;

public final class OutputProviderFactory implements di.Factory {
    public final inject.Provider<logger.AppLogger> arg0Provider;

    public final inject.Provider<o_2> arg1Provider;

    public final inject.Provider<EventQueries> arg2Provider;

    public OutputProviderFactory(inject.Provider<logger.AppLogger> arg0Provider,
                                 inject.Provider<o_2> arg1Provider,
                                 inject.Provider<EventQueries> arg2Provider) {
        this.arg0Provider = arg0Provider;
        this.arg1Provider = arg1Provider;
        this.arg2Provider = arg2Provider;
    }

    @Override
    public ProcessedEventWriter get() {
        return newInstance(arg0Provider.get(), arg1Provider.get(), arg2Provider.get());
    }

    /**
     * Stores the providers only; nothing is resolved until get().
     */
    public static OutputProviderFactory create(inject.Provider<logger.AppLogger> arg0Provider,
                                               inject.Provider<o_2> arg1Provider,
                                               inject.Provider<EventQueries> arg2Provider) {
        return new OutputProviderFactory(arg0Provider, arg1Provider, arg2Provider);
    }

    /**
     * Order here is logger, o_2, then queries, matching ProcessedEventWriter's constructor.
     */
    public static ProcessedEventWriter newInstance(logger.AppLogger arg0,
                                                   o_2 arg1,
                                                   EventQueries arg2) {
        return new ProcessedEventWriter(arg0, arg1, arg2);
    }
}
