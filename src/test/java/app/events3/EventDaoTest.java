/*
 * Exercises the Room event DAO on an in-memory database: limited inserts, counts, the user filter,
 * the unpublished queue, the list and map columns, and trimming by event time. All events share
 * the same session, segments and properties, so the column round trip reads the same from any row.
 * Main-thread queries are allowed so the test can call the DAO and block on its Rx results
 * directly.
 */
package app.events3;

import static org.junit.Assert.assertEquals;

import androidx.room.Room;
import com.welredor.android.common.room.WelredorDb;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import model.AnalyticsEvent2;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class EventDaoTest {

    private static AnalyticsEvent2 event(String userId, String name, long time) {
        return new AnalyticsEvent2(0, userId, name, new Date(time), "s-1", "v-1",
                Arrays.asList("12", "34"), Collections.singletonMap("page", "home"), "UNPUBLISHED");
    }

    @Test
    public void keepsTheNewestEventsWithinTheLimitAndPublishesOnlyUsersEvents() {
        WelredorDb db = Room.inMemoryDatabaseBuilder(RuntimeEnvironment.getApplication(), WelredorDb.class)
                .allowMainThreadQueries().build();
        EventQueries dao = db.eventDao();
        dao.insertEvents(event("u-1", "Pageview", 3000), event(null, "Raw", 1000));
        // With two rows already stored and a limit of 2, one row is dropped; the zero count
        // without a user shows it is the null-user Raw event, the oldest at 1000.
        dao.insertLimited(2, event("u-1", "Click", 2000));
        assertEquals(2, dao.getCount());
        assertEquals(0, dao.observeCountWithoutUser().blockingFirst().intValue());

        List<AnalyticsEvent2> unpublished = dao.observeUnpublishedEvents().blockingGet();
        // Unpublished events come back in ascending time: Click at 2000 before Pageview at 3000.
        assertEquals(Arrays.asList("Click", "Pageview"), Arrays.asList(unpublished.get(0).getName(), unpublished.get(1).getName()));
        // The properties map and the segment list come back as written.
        assertEquals(Collections.singletonMap("page", "home"), unpublished.get(0).getProperties());
        assertEquals(Arrays.asList("12", "34"), unpublished.get(0).getSegments());

        // Giving the Click time 4000 and status INVALID takes it out of the unpublished count,
        // leaving only the Pageview.
        dao.updateTimeAndWelredorId(unpublished.get(0).getId(), new Date(4000), "INVALID");
        assertEquals(1, dao.observeUnpublishedCount().blockingFirst().intValue());
        // Only one of the two u-1 events is returned now that the Click is INVALID.
        assertEquals(1, dao.observeEventsByUser("u-1").blockingGet().size());

        // The oldest by time goes: the Pageview at 3000, not the Click moved to 4000.
        dao.trimTo(1);
        assertEquals(1, dao.getCount());
        // The only row left is the INVALID Click, so nothing is unpublished.
        assertEquals(0, dao.observeUnpublishedCount().blockingFirst().intValue());
        db.close();
    }
}
