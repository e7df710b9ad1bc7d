/*
 * Holds a lock, two progress flags and the listeners to notify, and exposes them only through
 * static accessors that take the manager. toInitializationStatus turns a list of adapter statuses
 * into the public InitializationStatus.
 */
package ads.internal.bridge;

import com.google.android.gms.ads.initialization.AdapterStatus;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.internal.ads.Bj;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Initialization state of the ads SDK and the listeners waiting for it to complete.
 */
public final class InitializationManager {
    /**
     * getLock returns this object, so code that uses the manager can synchronize on one shared
     * monitor.
     */
    private final Object lock = new Object();
    private boolean initializing;
    private boolean initialized;
    private final List<OnInitializationCompleteListener> listeners = new ArrayList<>();

    public static Object getLock(InitializationManager manager) {
        return manager.lock;
    }

    public static void setInitializing(InitializationManager manager, boolean initializing) {
        manager.initializing = initializing;
    }

    public static void setInitialized(InitializationManager manager, boolean initialized) {
        manager.initialized = initialized;
    }

    public static List<OnInitializationCompleteListener> getListeners(InitializationManager manager) {
        // Returns the live list, not a copy, so what callers add or remove changes the manager's
        // listeners.
        return manager.listeners;
    }

    /**
     * Maps the adapter statuses to the public status, keyed by adapter class name.
     */
    public static InitializationStatus toInitializationStatus(List<Bj> statuses) {
        // The map is keyed by class name, so a second status for the same adapter replaces the
        // first.
        Map<String, AdapterStatus> map = new HashMap<>();
        for (Bj status : statuses) {
            // Each getter reads the Bj field at the time it is called, not when the status is
            // built.
            map.put(status.adapterClassName, new AdapterStatus() {
                @Override
                public State getInitializationState() {
                    // A ready value of true maps to READY; anything else maps to NOT_READY.
                    return status.ready ? State.READY : State.NOT_READY;
                }

                @Override
                public String getDescription() {
                    return status.description;
                }

                @Override
                public int getLatency() {
                    return status.latency;
                }
            });
        }
        // The lambda is the status's only method and returns this same map on every call; an empty
        // list gives an empty map.
        return () -> map;
    }
}
