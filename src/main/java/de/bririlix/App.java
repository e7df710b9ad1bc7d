/*
 * onCreate must run before anything calls getInstance or getComponent, because both read the
 * static instance it stores. Setup runs in a fixed order: the cookie handler first, then the
 * notification channel, then tracking, then the pending recommendation events. Tracking is
 * initialized here whether it is disabled or not, and trackingInitialized records which case
 * applied; initializeTracking later re-initializes with tracking on. The injector runs the client
 * service injection for every object, and adds members only for the gallery, the recommendation
 * event service and the sticky ad view.
 */
package de.bririlix;

import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.os.Build;

import dagger.android.AndroidInjector;
import dagger.android.HasAndroidInjector;
import de.bririlix.activities.GalleryActivity;
import de.bririlix.activities.GalleryActivity_MembersInjector;
import de.bririlix.ads.AdComponent;
import de.bririlix.greendao.generated.DaoSession;
import de.bririlix.lib.AppProvider;
import de.bririlix.lib.net.PrefsCookieStore;
import de.bririlix.lib.rest.ClientServiceModule;
import de.bririlix.lib.tracking.Tracker;
import de.bririlix.lib.tracking.TrackingInitializer;
import de.bririlix.service.RecoEventService;
import de.bririlix.service.RecoEventService_MembersInjector;
import de.bririlix.sql.FavoriteDatabase;
import de.bririlix.util.AppConfig;
import de.bririlix.widget.StickyAdView;
import de.bririlix.widget.StickyAdView_MembersInjector;

import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;

/**
 * The TV guide's Application; gives the app context to the settings and managers that have no context of their own,
 * keeps the cookies (the client service's session) in the preferences, injects the client service into the
 * screens that ask for it, and starts the tracking while the user consents to it.
 */
public class App extends Application implements HasAndroidInjector, AppProvider {
    /**
     * Null until onCreate assigns it.
     */
    private static App sInstance;
    private boolean trackingInitialized;

    public static App getInstance() {
        return sInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sInstance = this;
        // Becomes the process-wide default, so java.net connections read and write the stored
        // cookies; ACCEPT_ORIGINAL_SERVER rejects cookies set for a domain other than the
        // responding host's.
        CookieHandler.setDefault(new CookieManager(PrefsCookieStore.create(this), CookiePolicy.ACCEPT_ORIGINAL_SERVER));
        // Notification channels exist only from API 26 (O), so older versions skip creating one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // the favorites' reminders are posted to this channel
            getSystemService(NotificationManager.class).createNotificationChannel(new NotificationChannel(
                    getString(R.string.notification_channel_favorites_id), getString(R.string.menu_favorites),
                    NotificationManager.IMPORTANCE_DEFAULT));
        }
        // Mixpanel is created either way (without sending while disabled), so the consent can turn it on later.
        boolean trackingDisabled = AppConfig.isTrackingDisabled(this, getResources().getBoolean(R.bool.isTablet));
        TrackingInitializer.initialize(this, trackingDisabled);
        // False when tracking started disabled, which is how isTrackingInitialized tells callers
        // that initializeTracking is still needed.
        trackingInitialized = !trackingDisabled;
        RecoEventService.sendRemainedEvents(this);
    }

    /** The app's injector, for the views that inject themselves. */
    public static AndroidInjector<Object> getComponent() {
        return sInstance.androidInjector();
    }

    /** The greenDAO session on the favorites database. */
    public DaoSession getDaoSession() {
        return FavoriteDatabase.getInstance(this).getDaoSession();
    }

    /** Injects the screens' client service, the gallery's tracker, the recommendation events' config and the sticky ad's ads. */
    @Override
    public AndroidInjector<Object> androidInjector() {
        // Every injected object passes through ClientServiceModule first. The instanceof checks
        // then add members for the three types that need them, with a fresh AppConfig or
        // AdComponent for each injection.
        return instance -> {
            ClientServiceModule.inject(instance);
            if (instance instanceof GalleryActivity) {
                GalleryActivity_MembersInjector.injectTracker((GalleryActivity) instance, Tracker.getInstance());
            }
            if (instance instanceof RecoEventService) {
                RecoEventService_MembersInjector.injectConfig((RecoEventService) instance, new AppConfig());
            }
            if (instance instanceof StickyAdView) {
                StickyAdView_MembersInjector.injectAdComponent((StickyAdView) instance, new AdComponent());
            }
        };
    }

    @Override
    public boolean isTrackingInitialized() {
        return trackingInitialized;
    }

    @Override
    public void initializeTracking() {
        // Runs the initializer again with tracking enabled, then sets the flag that
        // isTrackingInitialized reports.
        TrackingInitializer.initialize(this, false);
        trackingInitialized = true;
    }
}
