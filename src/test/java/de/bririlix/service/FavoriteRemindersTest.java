/*
 * Exercises favorite reminders through Robolectric's alarm, notification and job scheduler
 * shadows. A saved favorite sets an alarm, and the fired alarm posts a notification whose intent
 * opens the broadcast's details. In a fresh process the alarm is handed to
 * FavoriteJobIntentService, and a boot broadcast sets the alarms again from the database. All
 * tests share the start time two hours ahead and the alarm shadow held in fields.
 * theOnlyNotification checks the single posted reminder's channel, title and text.
 */
package de.bririlix.service;

import static de.bririlix.TvAppTestSupport.broadcast;
import static de.bririlix.TvAppTestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.job.JobScheduler;
import android.content.Intent;
import android.os.Looper;
import android.widget.Spinner;

import de.bririlix.App;
import de.bririlix.R;
import de.bririlix.TvAppTestSupport;
import de.bririlix.activities.phone.HomeActivity;
import de.bririlix.data.FavoriteManager;
import de.bririlix.data.db.FavoriteData;
import de.bririlix.fragments.DetailsPage;
import de.bririlix.lib.data.DOBroadcastEntity;
import de.bririlix.lib.enums.EFavoriteType;
import de.bririlix.sql.FavoriteDatabase;
import de.bririlix.utils.DateUtils;
import de.cellular.lib.backend.events.EventBus;

import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

import tvbackend.TvBackendServer;

/** The reminders of favorites: the alarm's notification, the service's in a fresh process, the alarms after boot. */
@RunWith(RobolectricTestRunner.class)
public class FavoriteRemindersTest {
    /**
     * Two hours ahead, cut to whole seconds: 1000000000123 ms gives 1000007200000 ms, so a stored
     * start and the formatted time match exactly.
     */
    private final long start = (System.currentTimeMillis() / 1000 + TimeUnit.HOURS.toSeconds(2)) * 1000;
    private final App app = App.getInstance();
    private final ShadowAlarmManager alarms = shadowOf(app.getSystemService(AlarmManager.class));

    @Test
    public void theFiredAlarmPostsTheReminderThatOpensTheBroadcastsDetails() throws Exception {
        TvBackendServer server = TvAppTestSupport.startBackend();
        try {
            // The manager has to exist before the post, so that the posted favorite is received
            // and its alarm gets set.
            FavoriteManager.getInstance(app);
            EventBus.getInstance().post(new FavoriteData(broadcast(8, "Tatort", start), EFavoriteType.REMINDER_30_MIN, false));
            shadowOf(Looper.getMainLooper()).idle();
            // Fires the single alarm just set; idling the main looper before and after lets the
            // post be handled and then the notification be posted.
            alarms.fireAlarm(alarms.peekNextScheduledAlarm());
            shadowOf(Looper.getMainLooper()).idle();

            Notification reminder = theOnlyNotification();
            // The content intent's saved intent starts the home activity the same way a tap on the
            // notification would.
            Intent opened = shadowOf(reminder.contentIntent).getSavedIntent();
            HomeActivity home = Robolectric.buildActivity(HomeActivity.class, opened).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(home.getSupportFragmentManager().findFragmentByTag("details") instanceof DetailsPage);
            // the details of the broadcast, with its reminder
            assertEquals("Erinnern 30 Min. vorher", ((Spinner) home.findViewById(R.id.detail_sp_favorite)).getSelectedItem());
        } finally {
            server.stop();
        }
    }

    @Test
    public void inAProcessWithoutLoadedFavoritesTheServicePostsTheReminder() throws Exception {
        // Favorites are dropped before the save and again after the alarm is set, so the firing
        // finds none loaded in memory.
        TvAppTestSupport.dropFavorites();
        FavoriteData favorite = new FavoriteData(broadcast(9, "Tatort", start), EFavoriteType.REMINDER_5_MIN, false);
        FavoriteDatabase.getInstance(app).saveFavorite(favorite);
        FavoriteManager.getInstance(app).setAlarm(favorite);
        // the process ends; a new one gets the alarm
        TvAppTestSupport.dropFavorites();
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        alarms.fireAlarm(alarm);
        shadowOf(Looper.getMainLooper()).idle();

        // The fired alarm enqueues work for the job service instead of posting the reminder
        // itself; the pending job under JOB_ID names that service.
        assertEquals(FavoriteJobIntentService.class.getName(),
                app.getSystemService(JobScheduler.class).getPendingJob(FavoriteJobIntentService.JOB_ID).getService().getClassName());
        // The job is not run here, so the test sets up the service and hands it the alarm's own
        // intent.
        FavoriteJobIntentService service = Robolectric.setupService(FavoriteJobIntentService.class);
        service.onHandleWork(shadowOf(alarm.operation).getSavedIntent());
        idleUntil(() -> shadowOf(app.getSystemService(NotificationManager.class)).size() == 1);
        Intent opened = shadowOf(theOnlyNotification().contentIntent).getSavedIntent();
        // The details extra carries the favorite's broadcast, id 9.
        assertEquals(9, ((DOBroadcastEntity) opened.getSerializableExtra("de.bririlix.DETAILS")).getId());
    }

    @Test
    public void afterBootOnlyFutureRemindersAreSetAgain() throws Exception {
        TvAppTestSupport.dropFavorites();
        FavoriteDatabase database = FavoriteDatabase.getInstance(app);
        // Three cases: a future reminder, a reminder whose start lies five hours in the past, and
        // a favorite without a reminder; only the first may get an alarm.
        database.saveFavorite(new FavoriteData(broadcast(1, "Morgenmagazin", start), EFavoriteType.REMINDER_15_MIN, false));
        database.saveFavorite(new FavoriteData(broadcast(2, "Tagesschau", start - TimeUnit.HOURS.toMillis(5)), EFavoriteType.REMINDER_5_MIN, false));
        database.saveFavorite(new FavoriteData(broadcast(3, "Sportschau", start), EFavoriteType.FAVORITE_NO_REMINDER, false));

        // The boot handling sets alarms later; the wait ends with the first alarm, and the extra
        // idle lets any further alarms be set before they are counted.
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        idleUntil(() -> !alarms.getScheduledAlarms().isEmpty());
        shadowOf(Looper.getMainLooper()).idle();
        List<ShadowAlarmManager.ScheduledAlarm> set = alarms.getScheduledAlarms();
        assertEquals(1, set.size());
        // REMINDER_15_MIN triggers 15 minutes before the start: 1000007200000 − 900000 =
        // 1000006300000 ms.
        assertEquals(start - TimeUnit.MINUTES.toMillis(15), set.get(0).triggerAtTime);
        // The alarm's intent names the favorite by broadcast id 1; a missing extra would read as
        // -1.
        assertEquals(1, shadowOf(set.get(0).operation).getSavedIntent().getLongExtra("favorite_broadcast_id_extra", -1));
    }

    /**
     * Asserts exactly one notification, on the favorites channel, with the fixed title and a text
     * made of the channel, the start time with Uhr, and the title; it returns that notification
     * for its content intent.
     */
    private Notification theOnlyNotification() {
        List<Notification> posted = shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications();
        assertEquals(1, posted.size());
        Notification reminder = posted.get(0);
        assertEquals("favorites", reminder.getChannelId());
        assertEquals("Erinnerung an deine Merkliste", reminder.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Das Erste, " + DateUtils.formatTime(start) + " Uhr: Tatort", reminder.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        return reminder;
    }
}
