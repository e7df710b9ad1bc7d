package de.bririlix;

import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.os.Build;

import dagger.android.AndroidInjector;
import dagger.android.HasAndroidInjector;
import de.bririlix.greendao.generated.DaoSession;
import de.bririlix.lib.net.PrefsCookieStore;
import de.bririlix.lib.rest.ClientServiceModule;
import de.bririlix.sql.FavoriteDatabase;

import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;

/**
 * The TV guide's Application; gives the app context to the settings and managers that have no context of their own,
 * keeps the cookies (the client service's session) in the preferences and injects the client service into the
 * screens that ask for it.
 */
public class App extends Application implements HasAndroidInjector {
    private static App sInstance;

    public static App getInstance() {
        return sInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sInstance = this;
        CookieHandler.setDefault(new CookieManager(PrefsCookieStore.create(this), CookiePolicy.ACCEPT_ORIGINAL_SERVER));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // the favorites' reminders are posted to this channel
            getSystemService(NotificationManager.class).createNotificationChannel(new NotificationChannel(
                    getString(R.string.notification_channel_favorites_id), getString(R.string.menu_favorites),
                    NotificationManager.IMPORTANCE_DEFAULT));
        }
    }

    /** The greenDAO session on the favorites database. */
    public DaoSession getDaoSession() {
        return FavoriteDatabase.getInstance(this).getDaoSession();
    }

    @Override
    public AndroidInjector<Object> androidInjector() {
        return ClientServiceModule::inject;
    }
}
