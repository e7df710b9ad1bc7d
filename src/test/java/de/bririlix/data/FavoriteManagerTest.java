/*
 * Tests how favorites are stored, reminded and dropped. The details page and event-bus posts
 * create, replace and delete favorites, and the shadow of the alarm service shows which reminder
 * alarms are scheduled. Each test starts from an emptied favorites store. A reminder time is the
 * broadcast start minus the type's offset in minutes, and favorites of an earlier broadcast day
 * are removed when the manager loads them.
 */
package de.bririlix.data;

import static de.bririlix.TvAppTestSupport.broadcast;
import static de.bririlix.TvAppTestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Intent;
import android.os.Looper;
import android.widget.Spinner;

import de.bririlix.App;
import de.bririlix.R;
import de.bririlix.TvAppTestSupport;
import de.bririlix.activities.phone.HomeActivity;
import de.bririlix.data.db.FavoriteData;
import de.bririlix.lib.enums.EFavoriteType;
import de.bririlix.receiver.FavoriteReminderReceiver;
import de.bririlix.sql.FavoriteDatabase;
import de.cellular.lib.backend.events.EventBus;

import java.util.Calendar;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

import tvbackend.TvBackendServer;

@RunWith(RobolectricTestRunner.class)
public class FavoriteManagerTest {
    /**
     * One minute in milliseconds, used to work out reminder offsets.
     */
    private static final long MINUTE = TimeUnit.MINUTES.toMillis(1);
    /**
     * Three hours from now, cut to whole seconds: dividing by 1000 and multiplying back drops the
     * milliseconds. For example, 1,700,000,000,123 ms gives 1,700,010,800,000. The exact
     * assertions on stored start times and alarm times compare against this value.
     */
    private final long start = (System.currentTimeMillis() / 1000 + TimeUnit.HOURS.toSeconds(3)) * 1000;
    private FavoriteDatabase database;
    private ShadowAlarmManager alarms;

    @Before
    public void freshFavorites() throws Exception {
        // Empties the favorites store before each test, so counts start at zero.
        TvAppTestSupport.dropFavorites();
        database = FavoriteDatabase.getInstance(App.getInstance());
        // The alarm service's shadow records the alarms that the app schedules, without firing
        // them.
        alarms = shadowOf(App.getInstance().getSystemService(AlarmManager.class));
    }

    @Test
    public void theDetailsPageMarksTheBroadcastWithItsReminderAlarm() throws Exception {
        TvBackendServer server = TvAppTestSupport.startBackend();
        try {
            database = FavoriteDatabase.getInstance(App.getInstance());
            // The details extra opens the home activity on a broadcast that begins at start.
            HomeActivity home = Robolectric.buildActivity(HomeActivity.class,
                    new Intent(App.getInstance(), HomeActivity.class).putExtra("de.bririlix.DETAILS", broadcast(7, "Tatort", start))).setup().get();
            // Idling the main looper lets the details page finish showing before the spinner is
            // used.
            shadowOf(Looper.getMainLooper()).idle();
            ((Spinner) home.findViewById(R.id.detail_sp_favorite)).setSelection(EFavoriteType.REMINDER_15_MIN.ordinal());
            // The store is written in the background after the spinner selection, so the test
            // idles until one favorite is there.
            idleUntil(() -> database.getFavorites().size() == 1);
        } finally {
            server.stop();
        }
        // The manager's count must agree with the single stored favorite.
        FavoriteManager manager = FavoriteManager.getInstance(App.getInstance());

        FavoriteData stored = database.getFavorites().get(0);
        assertEquals("Tatort", stored.getTitle());
        assertEquals(EFavoriteType.REMINDER_15_MIN, stored.getReminderType());
        assertEquals(start, stored.getTimestart());
        assertEquals(1, manager.getFavoriteCount());

        ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.type);
        // A 15-minute reminder fires 900,000 ms before the start.
        assertEquals(start - 15 * MINUTE, alarm.triggerAtTime);
        // an explicit broadcast, which reaches the manifest's receiver on every API level
        assertEquals(FavoriteReminderReceiver.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void markingAgainReplacesTheReminderAndUnmarkingDeletesIt() throws Exception {
        // The manager must exist before anything is posted, because it receives FavoriteData from
        // the event bus.
        FavoriteManager.getInstance(App.getInstance());
        // Both posts mark the same broadcast: the second type replaces the first instead of adding
        // another favorite or alarm.
        EventBus.getInstance().post(new FavoriteData(broadcast(7, "Tatort", start), EFavoriteType.REMINDER_15_MIN, false));
        EventBus.getInstance().post(new FavoriteData(broadcast(7, "Tatort", start), EFavoriteType.REMINDER_60_MIN, false));
        idleUntil(() -> stored() == EFavoriteType.REMINDER_60_MIN);
        // Only one alarm is left, so the 15-minute alarm was cancelled when the 60-minute one
        // replaced it.
        assertEquals(1, alarms.getScheduledAlarms().size());
        assertEquals(start - 60 * MINUTE, alarms.peekNextScheduledAlarm().triggerAtTime);

        EventBus.getInstance().post(new FavoriteData(broadcast(7, "Tatort", start), EFavoriteType.FAVORITE_NO_REMINDER, false));
        idleUntil(() -> stored() == EFavoriteType.FAVORITE_NO_REMINDER);
        // A favorite without a reminder keeps its entry but has no alarm.
        assertTrue(alarms.getScheduledAlarms().isEmpty());

        EventBus.getInstance().post(new FavoriteData(broadcast(7, "Tatort", start), EFavoriteType.NO_FAVORITE, false));
        // NO_FAVORITE removes the entry altogether.
        idleUntil(() -> database.getFavorites().isEmpty());

        // deleted in the favorites list, it loses its reminder too
        EventBus.getInstance().post(new FavoriteData(broadcast(7, "Tatort", start), EFavoriteType.REMINDER_15_MIN, false));
        idleUntil(() -> stored() == EFavoriteType.REMINDER_15_MIN);
        // Deleting through the manager directly, not through an event, must cancel the alarm as
        // well.
        FavoriteManager.getInstance(App.getInstance()).deleteFavoritesFromDB(List.of(broadcast(7, "Tatort", start)));
        idleUntil(() -> database.getFavorites().isEmpty());
        assertTrue(alarms.getScheduledAlarms().isEmpty());
    }

    /** The reminder type of the one stored favorite. */
    private EFavoriteType stored() {
        // Returns null for zero or several favorites, so waiting on a type also waits for exactly
        // one entry.
        List<FavoriteData> favorites = database.getFavorites();
        return favorites.size() == 1 ? favorites.get(0).getReminderType() : null;
    }

    @Test
    public void remindersComeTheirOffsetBeforeTheStartAcrossMidnight() {
        Calendar tenPastMidnight = Calendar.getInstance();
        tenPastMidnight.set(2030, Calendar.JANUARY, 15, 0, 10, 0);
        // Whole seconds again; with the start at ten past midnight, offsets of 15 minutes or more
        // reach into the previous day.
        long start = tenPastMidnight.getTimeInMillis() / 1000 * 1000;
        // Pairs of type code and offset in minutes; getValue turns each code back into its type,
        // so the codes must round-trip.
        long[][] offsets = {{EFavoriteType.REMINDER_AT_START.getType(), 0}, {EFavoriteType.REMINDER_5_MIN.getType(), 5},
                {EFavoriteType.REMINDER_15_MIN.getType(), 15}, {EFavoriteType.REMINDER_30_MIN.getType(), 30},
                {EFavoriteType.REMINDER_60_MIN.getType(), 60}, {EFavoriteType.REMINDER_6_H.getType(), 360},
                {EFavoriteType.REMINDER_12_H.getType(), 720}, {EFavoriteType.FAVORITE_NO_REMINDER.getType(), 0}};
        for (long[] offset : offsets) {
            EFavoriteType type = EFavoriteType.getValue((int) offset[0]);
            // For 60 minutes the reminder is 3,600,000 ms before the start, at ten past eleven the
            // evening before; a favorite without a reminder has offset 0, so its reminder time is
            // the start. The type's name labels a failing assertion.
            assertEquals(type.name(), start - offset[1] * MINUTE, new FavoriteData(broadcast(1, "Nachtcafé", start), type, false).getReminderTime());
        }
    }

    @Test
    public void favoritesOfAnEarlierBroadcastDayAreDroppedWhenLoaded() throws Exception {
        // Two days before start is always an earlier broadcast day, whatever hour start falls on.
        database.saveFavorite(new FavoriteData(broadcast(1, "Gestern", start - TimeUnit.DAYS.toMillis(2)), EFavoriteType.FAVORITE_NO_REMINDER, false));
        database.saveFavorite(new FavoriteData(broadcast(2, "Heute Abend", start), EFavoriteType.FAVORITE_NO_REMINDER, false));

        // The manager is created after both saves, so it loads both entries.
        FavoriteManager manager = FavoriteManager.getInstance(App.getInstance());
        // Only the favorite of the current broadcast day is handed out.
        idleUntil(() -> manager.getFavoriteData() != null && manager.getFavoriteData().size() == 1);
        assertEquals("Heute Abend", manager.getFavoriteData().get(0).getTitle());
        // The store loses the dropped favorite only after the load, hence a second wait.
        idleUntil(() -> database.getFavorites().size() == 1);
        List<FavoriteData> kept = database.getFavorites();
        // The kept entry has the id given with the second broadcast.
        assertEquals(2, kept.get(0).getId());
    }
}
