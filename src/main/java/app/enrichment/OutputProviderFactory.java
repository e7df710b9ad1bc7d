/*
 * Creates a ProcessedEventWriter from a logger, an observable stream of event lists and event
 * queries. get reads the three providers in field order and calls newInstance. Each call yields a
 * new writer bound to whatever stream the provider returns at that time.
 */
package app.enrichment;

import app.events3.EventQueries;

import io.reactivex.Observable;

import java.util.List;

import model.AnalyticsEvent2;

public final class OutputProviderFactory implements di.Factory {
    public final inject.Provider<logging.AppLogger> arg0Provider;

    /**
     * Provides the stream itself, not a list; the writer receives the Observable, and event lists
     * come through it as they are emitted.
     */
    public final inject.Provider<Observable<List<AnalyticsEvent2>>> arg1Provider;

    public final inject.Provider<EventQueries> arg2Provider;

    /**
     * Stores the providers only; nothing is read until get runs.
     */
    public OutputProviderFactory(inject.Provider<logging.AppLogger> arg0Provider,
                                 inject.Provider<Observable<List<AnalyticsEvent2>>> arg1Provider,
                                 inject.Provider<EventQueries> arg2Provider) {
        this.arg0Provider = arg0Provider;
        this.arg1Provider = arg1Provider;
        this.arg2Provider = arg2Provider;
    }

    @Override
    public ProcessedEventWriter get() {
        return newInstance(arg0Provider.get(), arg1Provider.get(), arg2Provider.get());
    }

    public static OutputProviderFactory create(inject.Provider<logging.AppLogger> arg0Provider,
                                               inject.Provider<Observable<List<AnalyticsEvent2>>> arg1Provider,
                                               inject.Provider<EventQueries> arg2Provider) {
        return new OutputProviderFactory(arg0Provider, arg1Provider, arg2Provider);
    }

    /**
     * Order here is logger, processed events, then queries, matching ProcessedEventWriter's constructor.
     */
    public static ProcessedEventWriter newInstance(logging.AppLogger arg0,
                                                   Observable<List<AnalyticsEvent2>> arg1,
                                                   EventQueries arg2) {
        return new ProcessedEventWriter(arg0, arg1, arg2);
    }
}
