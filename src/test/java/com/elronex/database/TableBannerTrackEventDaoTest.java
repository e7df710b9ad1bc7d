/*
 * Exercises TableBannerTrackEventDao on an in-memory Room database. It counts views per event and
 * per property, reads rows back, and deletes rows older than a retention window. Main-thread
 * queries are allowed so that the test can call the DAO directly.
 */
package com.elronex.database;

import static org.junit.Assert.assertEquals;

import androidx.room.Room;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TableBannerTrackEventDaoTest {

    private static TableBannerTrackEvent event(String eventProperty, String createdDateTime) {
        TableBannerTrackEvent event = new TableBannerTrackEvent();
        event.setBannerId("banner-1");
        event.setEventId("view");
        event.setEventProperty(eventProperty);
        event.setEventPropertyValue("home");
        event.setCreatedDateTime(createdDateTime);
        return event;
    }

    @Test
    public void countsEventsAndDropsRowsPastRetention() {
        ElroNexDatabase db = Room.inMemoryDatabaseBuilder(RuntimeEnvironment.getApplication(), ElroNexDatabase.class)
                .allowMainThreadQueries().build();
        TableBannerTrackEventDao dao = db.tableBannerTrackEventDao();
        // One row is dated far in the past and one far in the future, so a 30-day retention cut
        // removes the first and keeps the second on whatever day the test runs.
        dao.insert(event("screen", "2000-01-01 00:00:00"));
        dao.insert(event("tab", "2999-01-01 00:00:00"));

        dao.increaseCount("view", "2024-05-01 10:00:00");
        // The filtered call matches only the row with property "tab" and value "home". It also
        // sets that row's updated time, which is checked below.
        dao.increaseCount("view", "2024-05-01 10:00:01", "tab", "home");
        List<TableBannerTrackEvent> rows = dao.getBannerTrackEvent("view");
        // Rows are expected in insertion order, with the screen row at 1 and the tab row at 2.
        assertEquals(1, rows.get(0).getCount());
        assertEquals(2, rows.get(1).getCount());
        assertEquals("2024-05-01 10:00:01", dao.getBannerTrackEvent("view", "tab", "home").get(0).getUpdatedDateTime());

        dao.deleteDataBasedOnRetentionDays(30);
        List<TableBannerTrackEvent> left = dao.getAll();
        assertEquals(1, left.size());
        assertEquals("tab", left.get(0).getEventProperty());
        db.close();
    }
}
