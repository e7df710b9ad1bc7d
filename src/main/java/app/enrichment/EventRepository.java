package app.enrichment;

import app.metrics2.StateSnapshot;
import app.sync.SyncState;

import io.reactivex.o_2;

import builders.PipBuilder;

public interface EventRepository {
    o_2 events();

    void store(String str, StateSnapshot stateSnapshot);

    io.reactivex.b_2 observe(SyncState syncState);

    /**
     * Takes a string like store(), but pairs it with a PipBuilder instead of a snapshot.
     */
    void storeHeader(String str, PipBuilder replicaContainer);
}
