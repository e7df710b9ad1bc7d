package app.enrichment;

import app.metrics2.StateSnapshot;
import app.sync.QueryStatesSource;

import io.reactivex.Completable;
import io.reactivex.Observable;
import java.util.Set;
import kotlin.Pair;
import kotlin.sequences.Sequence;
import model.AnalyticsEvent2;

public interface EventRepository {
    Observable<Pair<String, Set<String>>> userEvents();

    void updateQueryStates(String userId, StateSnapshot states);

    Completable process(QueryStatesSource engine);

    /**
     * Takes a user id like updateQueryStates(), but pairs it with the user's stored events instead of a snapshot.
     */
    void updateEvents(String userId, Sequence<AnalyticsEvent2> events);
}
