package de.bririlix;

import android.app.Application;

import dagger.android.AndroidInjector;
import dagger.android.HasAndroidInjector;
import de.bririlix.lib.AppProvider;
import de.bririlix.lib.tracking.TrackingInitializer;
import de.bririlix.service.RecoEventService;
import de.bririlix.service.RecoEventService_MembersInjector;
import de.bririlix.util.AppConfig;

/**
 * The TV guide's Application; gives the app context to the settings and managers that have no context of their own,
 * and starts the tracking while the user consents to it.
 */
public class App extends Application implements AppProvider, HasAndroidInjector {
    private static App sInstance;
    private boolean trackingInitialized;

    public static App getInstance() {
        return sInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sInstance = this;
        // Mixpanel is created either way (without sending while disabled), so the consent can turn it on later.
        boolean trackingDisabled = AppConfig.isTrackingDisabled(this, getResources().getBoolean(R.bool.isTablet));
        TrackingInitializer.initialize(this, trackingDisabled);
        trackingInitialized = !trackingDisabled;
    }

    /** Injects the app's components that ask for it (AndroidInjection.inject): the recommendation events' config. */
    @Override
    public AndroidInjector<Object> androidInjector() {
        return instance -> {
            if (instance instanceof RecoEventService) {
                RecoEventService_MembersInjector.injectConfig((RecoEventService) instance, new AppConfig());
            }
        };
    }

    @Override
    public boolean isTrackingInitialized() {
        return trackingInitialized;
    }

    @Override
    public void initializeTracking() {
        TrackingInitializer.initialize(this, false);
        trackingInitialized = true;
    }
}
