/*
 * Receives the end of SDK initialization and fans it out to waiting listeners. On e2 it flips the
 * shared manager's flags from initializing to initialized and drains the manager's listener list
 * while holding the manager's lock. It then converts the incoming list into a single
 * InitializationStatus and calls each drained listener after the lock is released.
 */
package ads.internal.bridge;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import com.google.android.gms.internal.ads.Ij;

import java.util.ArrayList;
import java.util.List;

public final class InitializationNotifier extends Ij implements OnInitializedListener {

    public final InitializationManager manager;

    public InitializationNotifier(InitializationManager initializationManager, InitializationCallbackBase initializationCallbackBase) {
        super();
        this.manager = initializationManager;
    }

    @Override
    public final void e2(List list) {
        List<OnInitializationCompleteListener> listeners;
        // Mark initialization as finished and take the pending listeners while holding the lock.
        synchronized (InitializationManager.getLock(this.manager)) {
            InitializationManager.setInitializing(this.manager, false);
            InitializationManager.setInitialized(this.manager, true);
            // Copying and then clearing means each pending listener is notified once, and the
            // callbacks below run without the lock held.
            listeners = new ArrayList<>(InitializationManager.getListeners(this.manager));
            InitializationManager.getListeners(this.manager).clear();
        }
        InitializationStatus initializationStatus = InitializationManager.toInitializationStatus(list);
        for (OnInitializationCompleteListener onInitializationCompleteListener : listeners) {
            onInitializationCompleteListener.onInitializationComplete(initializationStatus);
        }
    }
}
