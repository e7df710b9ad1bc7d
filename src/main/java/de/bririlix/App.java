package de.bririlix;

import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.os.Build;

import de.bririlix.greendao.generated.DaoSession;
import de.bririlix.sql.FavoriteDatabase;

/**
 * The TV guide's Application; gives the app context to the settings and managers that have no context of their own.
 */
public class App extends Application {
    private static App sInstance;

    public static App getInstance() {
        return sInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sInstance = this;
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
}
