/*
 * One eagerly created instance serves the whole process.
 */
package registry;

import java.util.Collection;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Process-wide holder of the observers that JSON tasks report their results to.
 */
public final class ObserverRegistry {
    private static final ObserverRegistry INSTANCE = new ObserverRegistry();

    private final Collection observers = new CopyOnWriteArrayList();

    public static ObserverRegistry getInstance() {
        return INSTANCE;
    }

    /**
     * Returns the live list, not a copy: additions are seen by every caller, and an iterator sees
     * a snapshot taken when it starts.
     */
    public Collection getObservers() {
        return observers;
    }
}
