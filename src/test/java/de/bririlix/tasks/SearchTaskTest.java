package de.bririlix.tasks;

import static de.bririlix.TvAppTestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.view.menu.MenuBuilder;
import android.support.v7.widget.SearchView;
import android.view.MenuItem;
import android.widget.ListView;

import de.bririlix.App;
import de.bririlix.R;
import de.bririlix.TvAppTestSupport;
import de.bririlix.activities.tablet.HomeActivityTablet;
import de.bririlix.data.DOSearchList;
import de.bririlix.data.DataManager;
import de.bririlix.fragments.SearchFragment;
import de.bririlix.lib.data.DOBroadcastEntity;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import tvbackend.TvBackendServer;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land")
public class SearchTaskTest {
    private TvBackendServer server;

    @Before
    public void startBackend() throws Exception {
        server = TvAppTestSupport.startBackend();
        DataManager.getInstance(App.getInstance()).loadChannelList();
        // The search tests only start once DataManager reports channel ids.
        idleUntil(() -> DataManager.getInstance(App.getInstance()).getChannelIds() != null);
    }

    @After
    public void stopBackend() {
        server.stop();
    }

    @Test
    public void aQueryInTheActionBarShowsTheMatchingBroadcastsFromTodayOn() throws Exception {
        HomeActivityTablet home = Robolectric.buildActivity(HomeActivityTablet.class).setup().get();
        MenuBuilder menu = new MenuBuilder(home);
        home.onCreateOptionsMenu(menu);
        // The search item is taken as the menu's first item and looked up again by its id.
        MenuItem search = menu.findItem(menu.getItem(0).getItemId());
        assertEquals("Suche", search.getTitle().toString());
        ((SearchView) search.getActionView()).setQuery("tatort", true);
        shadowOf(home.getMainLooper()).idle();

        // The results fragment is found under the tag "last".
        SearchFragment results = (SearchFragment) home.getSupportFragmentManager().findFragmentByTag("last");
        ListView list = results.getView().findViewById(R.id.search_lv_results);
        // one a day on Das Erste, today and the six days after; yesterday's is left out without the old premium
        idleUntil(() -> list.getAdapter().getCount() == 7);
        assertEquals("7 Sendungen zu »tatort«", ((android.widget.TextView) results.getView().findViewById(R.id.search_tv_summary)).getText().toString());
    }

    @Test
    public void keepsResultsOnTheUsersChannelsAndWithoutTheOldPremiumNoneOnPremiumChannelsOrBeforeToday() throws Exception {
        // Start times are in seconds. The fourth result starts two days (2 × 86400 s) before now,
        // so it lies before today.
        long now = System.currentTimeMillis() / 1000;
        String json = "[" + result(1, "ard", now) + "," + result(2, "other", now) + "," + result(3, "sky", now) + ","
                + result(4, "zdf", now - 2 * 86400) + "]";

        // Without the old premium, only the result on a user's channel survives. With it, the
        // premium-channel result and the two-days-old one are kept too. The result on the channel
        // "other" is dropped in both cases.
        assertEquals(List.of(1L), ids(search(json, false)));
        assertEquals(List.of(1L, 3L, 4L), ids(search(json, true)));
    }

    private static DOSearchList search(String json, boolean premiumOld) throws Exception {
        // parseStream is handed the bytes directly, so the URL only fills the constructor.
        SearchTask task = new SearchTask(App.getInstance(), "http://127.0.0.1/search/x", premiumOld);
        return (DOSearchList) task.parseStream(new ByteArrayInputStream(json.getBytes(StandardCharsets.UTF_8)));
    }

    /**
     * One search result holding only id, channel, title and start time in seconds.
     */
    private static String result(long id, String channelId, long start) {
        return "{\"id\":" + id + ",\"broadcasterId\":\"" + channelId + "\",\"title\":\"Film\",\"timestart\":" + start + "}";
    }

    private static List<Long> ids(DOSearchList results) {
        List<Long> ids = new ArrayList<>();
        for (DOBroadcastEntity broadcast : results.getSearchList()) {
            ids.add(broadcast.getId());
        }
        return ids;
    }
}
