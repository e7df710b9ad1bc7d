/*
 * Makes an EventBuffer from event queries, an event tracker and a timer; get resolves the three
 * providers on every call and passes them to newInstance.
 */
package app.enrichment;

import app.events2.EventTracker;
import app.events3.EventQueries;

import tasks.Timer;

public final class EventProcessorProviderFactory implements di.Factory {
    public final inject.Provider<EventQueries> arg0Provider;

    public final inject.Provider<EventTracker> arg1Provider;

    public final inject.Provider<Timer> arg2Provider;

    /**
     * Only stores the providers; none is read until get.
     */
    public EventProcessorProviderFactory(inject.Provider<EventQueries> arg0Provider,
                                         inject.Provider<EventTracker> arg1Provider,
                                         inject.Provider<Timer> arg2Provider) {
        this.arg0Provider = arg0Provider;
        this.arg1Provider = arg1Provider;
        this.arg2Provider = arg2Provider;
    }

    @Override
    public EventBuffer get() {
        // Resolves the queries, the tracker and the timer in that order, and returns a new
        // EventBuffer every time.
        return newInstance(arg0Provider.get(), arg1Provider.get(), arg2Provider.get());
    }

    public static EventProcessorProviderFactory create(inject.Provider<EventQueries> arg0Provider,
                                                       inject.Provider<EventTracker> arg1Provider,
                                                       inject.Provider<Timer> arg2Provider) {
        return new EventProcessorProviderFactory(arg0Provider, arg1Provider, arg2Provider);
    }

    /**
     * Direct construction path that keeps the EventBuffer constructor's argument order.
     */
    public static EventBuffer newInstance(EventQueries arg0,
                                          EventTracker arg1,
                                          Timer arg2) {
        return new EventBuffer(arg0, arg1, arg2);
    }
}
