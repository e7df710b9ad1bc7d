/*
 * Builds an EventProcessor from an observable source, a metric tracker, an o_2 value, the event
 * service and a logger. get reads all five providers in field order and passes the results to
 * newInstance. newInstance calls the EventProcessor constructor with the arguments in the same
 * order.
 */
package app.enrichment;

import io.reactivex.o_2;

public final class ContextualProcessorProviderFactory implements di.Factory {
    public final inject.Provider<ObservableSource> arg0Provider;

    public final inject.Provider<metrics.MetricTracker> arg1Provider;

    public final inject.Provider<o_2> arg2Provider;

    public final inject.Provider<EventService> arg3Provider;

    public final inject.Provider<logger.AppLogger> arg4Provider;

    public ContextualProcessorProviderFactory(inject.Provider<ObservableSource> arg0Provider,
                                              inject.Provider<metrics.MetricTracker> arg1Provider,
                                              inject.Provider<o_2> arg2Provider,
                                              inject.Provider<EventService> arg3Provider,
                                              inject.Provider<logger.AppLogger> arg4Provider) {
        this.arg0Provider = arg0Provider;
        this.arg1Provider = arg1Provider;
        this.arg2Provider = arg2Provider;
        this.arg3Provider = arg3Provider;
        this.arg4Provider = arg4Provider;
    }

    @Override
    public EventProcessor get() {
        // A new EventProcessor is constructed on every call; nothing here caches an instance, so
        // sharing one must happen outside this class.
        return newInstance(arg0Provider.get(), arg1Provider.get(), arg2Provider.get(), arg3Provider.get(), arg4Provider.get());
    }

    public static ContextualProcessorProviderFactory create(inject.Provider<ObservableSource> arg0Provider,
                                                            inject.Provider<metrics.MetricTracker> arg1Provider,
                                                            inject.Provider<o_2> arg2Provider,
                                                            inject.Provider<EventService> arg3Provider,
                                                            inject.Provider<logger.AppLogger> arg4Provider) {
        // Equivalent to calling the constructor with the same five providers in the same order.
        return new ContextualProcessorProviderFactory(arg0Provider, arg1Provider, arg2Provider, arg3Provider, arg4Provider);
    }

    /**
     * Shared construction path for get and for callers holding plain values; arguments pass
     * straight through, unchanged and in order.
     */
    public static EventProcessor newInstance(ObservableSource arg0,
                                             metrics.MetricTracker arg1,
                                             o_2 arg2,
                                             EventService arg3,
                                             logger.AppLogger arg4) {
        return new EventProcessor(arg0, arg1, arg2, arg3, arg4);
    }
}
