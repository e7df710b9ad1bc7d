/*
 * Checks the lists behind the tips, media library and social ranking drawer items, plus the sticky
 * ad, in the tablet home activity against the test backend. The setup starts the backend, loads
 * the channel list and waits for the channel ids before it builds the activity, because the
 * sections are built on that data. The open helper navigates, runs the main looper and waits for a
 * minimum row count. The tests then also wait for the expected header in row 0, because the feeds
 * arrive in any order. Row 0 holds a header string and row 1 holds a Cluster of broadcasts.
 */
package de.bririlix.fragments.main;

import static de.bririlix.TvAppTestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import de.bririlix.App;
import de.bririlix.R;
import de.bririlix.TvAppTestSupport;
import de.bririlix.activities.tablet.HomeActivityTablet;
import de.bririlix.data.DataManager;
import de.bririlix.data.menu.DrawerMenuItem;
import de.bririlix.fragments.DetailsPage;
import de.bririlix.lib.data.DOBroadcastEntity;
import de.bririlix.mvp.model.Cluster;
import de.bririlix.mvp.model.ClusterElementChannel;
import de.bririlix.mvp.model.ClusterElementOutbrainAds;
import de.bririlix.types.MediaTippsCategory;
import de.bririlix.types.SocialType;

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

/**
 * A 1280 by 800 dp landscape screen, matching the tablet home activity used by every test here.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land")
public class BroadcastSectionsTest {
    private TvBackendServer server;
    private HomeActivityTablet home;

    @Before
    public void start() throws Exception {
        server = TvAppTestSupport.startBackend();
        DataManager.getInstance(App.getInstance()).loadChannelList();
        // The activity is built only after the channel ids are present, so the sections start from
        // a loaded channel list.
        idleUntil(() -> DataManager.getInstance(App.getInstance()).getChannelIds() != null);
        home = Robolectric.buildActivity(HomeActivityTablet.class).setup().get();
    }

    @After
    public void stop() {
        // Stopped after each test so that the next setup starts its own backend.
        server.stop();
    }

    @Test
    public void theTipsShowEachCategorysTipsOnTheFreeChannelsByStartTime() throws Exception {
        // At least six rows must exist before the adapter is returned, so the header, the first
        // cluster and the ad slot can be read.
        ListAdapter tips = open(DrawerMenuItem.TIPS, 6);
        // the categories' feeds come in any order; the list is rebuilt as each comes, the first category first
        idleUntil(() -> "Spielfilme".equals(tips.getItem(0)));
        assertEquals("Spielfilme", tips.getItem(0));
        // The expected titles are in start-time order.
        assertEquals(List.of("Tatort", "Blockbuster", "Spielfilm der Woche"), titles((Cluster) tips.getItem(1)));
        // the Outbrain ads follow the first cluster: an empty slot, as the stand-in SDK serves none
        assertFalse(((ClusterElementOutbrainAds) tips.getItem(2)).containsAds());
        // Binding the ad row with the content frame as parent shows an empty first ad text, since
        // the slot holds no ads.
        assertEquals("", ((TextView) tips.getView(2, null, (ViewGroup) home.findViewById(R.id.content_frame)).findViewById(R.id.outbrain_tv_ad1)).getText().toString());
    }

    @Test
    public void theMediaLibraryShowsTheEndedTipsNewestFirst() throws Exception {
        ListAdapter library = open(DrawerMenuItem.MEDIALIB, 2);
        // the categories' feeds come in any order; the list is rebuilt as each comes, the first category first
        idleUntil(() -> "Spielfilme".equals(library.getItem(0)));
        // yesterday's and today's ended films: the newest that the feed served first
        long newest = DataManager.getInstance(App.getInstance()).getMediaLibItems(MediaTippsCategory.SPIELFILME).stream()
                .mapToLong(DOBroadcastEntity::getTimestart).max().getAsLong();
        assertEquals(newest, ((ClusterElementChannel) ((Cluster) library.getItem(1)).getElements().get(0)).getTimeStartInMillis());
    }

    @Test
    public void theSocialRankingShowsTodaysMostTalkedAboutAndOpensTheirDetails() throws Exception {
        ListAdapter ranking = open(DrawerMenuItem.SOCIAL_RANKING, 2);
        // while a talked-about show runs, the live ranking's feed may come before today's
        idleUntil(() -> "Heute".equals(ranking.getItem(0)));
        assertEquals("Heute", ranking.getItem(0));
        List<String> today = titles((Cluster) ranking.getItem(1));
        // Only the first three are compared, because the feed may rank more shows after them.
        assertEquals(List.of("Tatort", "Wer wird Millionär?", "Der Bergdoktor"), today.subList(0, 3));

        // The ranking fragment fills the content frame, and its view is the ListView itself, so a
        // row can be bound with the real list as its parent.
        SocialRankingFragment fragment = (SocialRankingFragment) home.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        ListView list = (ListView) fragment.getView();
        // the first teaser, Tatort: its picture and texts are one click target
        ((View) ranking.getView(1, null, list).findViewById(R.id.teaser_tv_title).getParent().getParent()).performClick();
        // The details page arrives by a fragment transaction, which only runs once the main looper
        // idles.
        shadowOf(home.getMainLooper()).idle();
        assertTrue(home.getSupportFragmentManager().findFragmentByTag("details") instanceof DetailsPage);
        // Opening the details leaves the fragment's social type at OVERALL.
        assertEquals(SocialType.OVERALL, fragment.getSocialType());
    }

    @Test
    public void theStickyAdBelowTheListsClosesWithItsButton() {
        // Needs no backend data: the sticky ad container is visible once the activity is set up,
        // and its close button sets it to GONE.
        View sticky = home.findViewById(R.id.sticky_ad_container);
        assertEquals(View.VISIBLE, sticky.getVisibility());
        home.findViewById(R.id.sticky_ad_close).performClick();
        assertEquals(View.GONE, sticky.getVisibility());
    }

    /**
     * Navigates to the drawer item and idles the main looper so that the fragment transaction
     * commits. It then takes the content frame's fragment view as a ListView and waits until the
     * adapter holds at least the given number of rows. The tests keep polling the returned adapter
     * as further feeds arrive.
     */
    private ListAdapter open(DrawerMenuItem item, int rows) throws Exception {
        home.navigateTo(item, null);
        shadowOf(home.getMainLooper()).idle();
        ListView list = (ListView) home.getSupportFragmentManager().findFragmentById(R.id.content_frame).getView();
        idleUntil(() -> list.getAdapter().getCount() >= rows);
        return list.getAdapter();
    }

    /**
     * Casts every element to ClusterElementChannel, so a cluster that holds any other element type
     * throws ClassCastException.
     */
    private static List<String> titles(Cluster cluster) {
        List<String> titles = new ArrayList<>();
        cluster.getElements().forEach(element -> titles.add(((ClusterElementChannel) element).getTitle()));
        return titles;
    }
}
