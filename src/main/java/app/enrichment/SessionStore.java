package app.enrichment;

import kotlinx.coroutines.flow.Flow;

public interface SessionStore {
    /**
     * Each add or remove takes a single tracker; there is no bulk variant.
     */
    void add(TrackerType tracker);

    Flow<AggregationState> sessions();

    void remove(TrackerType tracker);
}
