package app.enrichment;

import flow.EventFlow;

public interface SessionStore {
    /**
     * Each add or remove takes a single Session; there is no bulk variant.
     */
    void add(Session session);

    EventFlow sessions();

    void remove(Session session);
}
