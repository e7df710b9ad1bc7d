package de.bririlix.tasks;

import static org.junit.Assert.assertEquals;

import de.bririlix.App;
import de.bririlix.TvAppTestSupport;
import de.bririlix.data.DOEPGGridChannel;
import de.bririlix.data.DOEPGSingle;
import de.bririlix.lib.data.DOBroadcastEntity;
import de.bririlix.util.CalendarUtils;
import de.bririlix.utils.DateUtils;
import de.bririlix.utils.Settings;

import java.util.Calendar;
import java.util.GregorianCalendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import tvbackend.TvBackendServer;

/** The EPG day's rules: a day starts at 05:00, a gap before the first show is the previous day's, prime time's place. */
@RunWith(RobolectricTestRunner.class)
public class EPGTaskTest {

    @Test
    public void aDayStartsAtFiveAndItsFirstHoursBelongToTheDayBefore() {
        // 02:30 lies before the 05:00 boundary, so both the broadcast day and the start of day
        // fall on the previous calendar day; a time of exactly 05:00 is already its own day's
        // start.
        Calendar night = new GregorianCalendar(2026, Calendar.DECEMBER, 15, 2, 30);
        assertEquals("2026-12-14", DateUtils.formatDate(DateUtils.toBroadcastDay(night, null)));
        assertEquals(new GregorianCalendar(2026, Calendar.DECEMBER, 14, 5, 0).getTime(), CalendarUtils.startOfDay(night).getTime());
        Calendar morning = new GregorianCalendar(2026, Calendar.DECEMBER, 15, 5, 0);
        assertEquals(morning.getTime(), CalendarUtils.startOfDay(morning).getTime());
    }

    @Test
    public void fillsTheTimeBeforeTheFirstShowWithThePreviousDaysAndKeepsPrimeTimesPlace() throws Exception {
        // The server is stopped in finally, so a failed assertion doesn't leave it running for
        // later tests.
        TvBackendServer server = TvAppTestSupport.startBackend();
        try {
            // the broadcast day at 05:00, as the program's calendars carry it
            Calendar day = CalendarUtils.startOfDay(Calendar.getInstance());
            // arte's day starts at 05:30: a placeholder for the show of the day before runs from 05:00
            DOEPGGridChannel arte = load("arte", day);
            DOBroadcastEntity placeholder = arte.getBroadcastList().get(0);
            assertEquals(DOBroadcastEntity.PREVIOUS_DAY_BROADCAST_ID, placeholder.getId());
            assertEquals("Sendung vom Vortag", placeholder.getTitle());
            assertEquals(day.getTimeInMillis(), placeholder.getTimestart());
            // The placeholder ends exactly where the first real show begins, so it fills the whole
            // gap after 05:00.
            assertEquals(arte.getBroadcastList().get(1).getTimestart(), placeholder.getTimeend());
            // prime time in the shows with the placeholder, and among the grid's cells without it
            assertEquals("Themenabend", arte.getBroadcastList().get(arte.getPrimeTimeBroadcastPosition()).getTitle());
            // The two prime-time positions differ by one because the placeholder counts among the
            // broadcasts but not among the grid's cells: prime time is the fifth broadcast (index
            // 4) but the fourth cell (index 3).
            assertEquals(4, arte.getPrimeTimeBroadcastPosition());
            assertEquals(3, arte.getPrimeTimeListPosition());

            // Das Erste starts at 05:00; its short shows make cells of their own (superfluous) before the next show's
            DOEPGGridChannel ard = load("ard", day);
            assertEquals("Morgenmagazin", ard.getBroadcastList().get(0).getTitle());
            assertEquals("Tatort", ard.getBroadcastList().get(ard.getPrimeTimeBroadcastPosition()).getTitle());
            assertEquals(6, ard.getPrimeTimeListPosition());
        } finally {
            server.stop();
        }
    }

    private static DOEPGGridChannel load(String channelId, Calendar day) {
        EPGTask task = new EPGTask(App.getInstance(), Settings.getInstance().getEpgUrl(channelId, day));
        return ((DOEPGSingle) task.doInBackground()).getChannel();
    }
}
