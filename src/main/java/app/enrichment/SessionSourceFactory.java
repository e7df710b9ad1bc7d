package app.enrichment;

import flow.EventFlow;

public interface SessionSourceFactory {
    /**
     * Turns a SessionSource into an EventFlow; a single abstract method, so lambdas fit.
     */
    EventFlow create(SessionSource source);
}
