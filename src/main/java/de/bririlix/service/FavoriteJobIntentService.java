/*
 * Runs queued work that turns a stored favorite broadcast into a user notification. onHandleWork
 * reads an asset id from the intent and queries the favorite through the App's DaoSession. A found
 * favorite goes through FavoriteDataConsumer and deliverFavorite into showFavoriteNotification.
 * Errors go to ErrorLogger, and an empty result ends with a no-op. The notification opens the
 * phone or tablet home activity, carrying the broadcast and a flag marking its notification
 * origin.
 */
package de.bririlix.service;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.media.RingtoneManager;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.core.app.JobIntentService;
import androidx.core.app.NotificationCompat;

import de.bririlix.App;
import de.bririlix.R;
import de.bririlix.activities.phone.HomeActivity;
import de.bririlix.activities.tablet.HomeActivityTablet;
import de.bririlix.data.db.FavoriteData;
import de.bririlix.database.DatabaseHelper;
import de.bririlix.greendao.generated.DaoSession;
import de.bririlix.utils.DateUtils;

import io.reactivex.Maybe;
import io.reactivex.rxkotlin.SubscribersKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class FavoriteJobIntentService extends JobIntentService {

    /** The id of this service's work at the job scheduler. */
    public static final int JOB_ID = 1001;

    @Override
    protected void onHandleWork(@NonNull Intent intent) {
        // Without this extra the work ends at once and nothing is shown.
        String assetId = intent.getStringExtra("favorite_broadcast_asset_id_extra");
        if (assetId != null) {
            // The query and the notification run on this worker thread, so the job lasts until
            // both are done.
            Maybe<FavoriteData> favoriteSingle = DatabaseHelper.getFavorite(getDaoSession(), assetId);
            // If no favorite matches the id, the Maybe completes empty, the completion callback
            // does nothing, and no notification is posted.
            SubscribersKt.subscribeBy(favoriteSingle, ErrorLogger.INSTANCE, () -> Unit.INSTANCE, new FavoriteDataConsumer());
        }
    }

    private DaoSession getDaoSession() {
        Context applicationContext = getApplicationContext();
        // Yields null, and so a null DaoSession, whenever the application context is not the App
        // class.
        App app = (App) (!(applicationContext instanceof App) ? null : applicationContext);
        return app != null ? app.getDaoSession() : null;
    }

    /**
     * Adapts the success callback to Kotlin's Function1 shape; invoke casts the value and forwards
     * it to the enclosing service.
     */
    private final class FavoriteDataConsumer extends Lambda implements Function1 {
        public final void onFavorite(FavoriteData favoriteData) {
            FavoriteJobIntentService favoriteJobIntentService = FavoriteJobIntentService.this;
            deliverFavorite(favoriteJobIntentService, favoriteData);
        }

        @Override
        public Object invoke(Object obj) {
            onFavorite((FavoriteData) obj);
            return Unit.INSTANCE;
        }

        FavoriteDataConsumer() {
            super(1);
        }
    }

    /**
     * A static entry that lets the inner consumer reach the private notification method.
     */
    public static final void deliverFavorite(FavoriteJobIntentService receiver, FavoriteData favoriteData) {
        receiver.showFavoriteNotification(favoriteData);
    }

    private final void showFavoriteNotification(FavoriteData favoriteData) {
        String title = getApplicationContext().getString(R.string.notify_content_title);
        String formatTime = DateUtils.formatTime(favoriteData.getTimestart());
        // Format arguments are passed in this order: broadcaster name, formatted start time,
        // broadcast title.
        String message = getApplicationContext().getString(R.string.notify_content_msg, new Object[]{favoriteData.getBroadcasterName(), formatTime, favoriteData.getTitle()});
        Resources resources = getApplicationContext().getResources();
        // The isTablet boolean resource picks which home activity the notification opens.
        Intent intent = new Intent(getApplicationContext(), resources.getBoolean(R.bool.isTablet) ? HomeActivityTablet.class : HomeActivity.class);
        intent.putExtra("de.bririlix.DETAILS", favoriteData.getBroadcast());
        intent.putExtra("de.bririlix.FROM_NOTIFICATION", true);
        // The favorite's id, cast to int, is the request code, so each favorite gets its own
        // PendingIntent.
        PendingIntent activity = PendingIntent.getActivity(getApplicationContext(), (int) favoriteData.getId(), intent, 134217728 | PendingIntent.FLAG_IMMUTABLE);
        Uri defaultUri = RingtoneManager.getDefaultUri(2);
        // On Android 8.0 and later a notification only appears if a channel with this id has been
        // created.
        String channelId = getApplicationContext().getString(R.string.notification_channel_favorites_id);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(getApplicationContext(), channelId);
        builder.setWhen(System.currentTimeMillis());
        builder.setTicker((CharSequence) title);
        // Tapping the notification dismisses it.
        builder.setAutoCancel(true);
        builder.setContentIntent(activity);
        builder.setSmallIcon(R.drawable.ic_stat_action_notification);
        builder.setContentTitle((CharSequence) title);
        builder.setSound(defaultUri);
        builder.setContentText((CharSequence) message);
        Object systemService = getApplicationContext().getSystemService("notification");
        // Any other kind of service object is treated as absent, so no notification is posted.
        if (!(systemService instanceof NotificationManager)) {
            systemService = null;
        }
        NotificationManager notificationManager = (NotificationManager) systemService;
        if (notificationManager != null) {
            // The same int id as the request code; posting again for the same favorite replaces
            // its earlier notification.
            notificationManager.notify((int) favoriteData.getId(), builder.build());
        }
    }
}
