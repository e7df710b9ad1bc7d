/*
 * Opens a broadcast's details from the start page's teaser list and checks the activities started
 * by its trailer and images buttons: the video player and the tablet and phone galleries. Before
 * each test the backend is started, the channel list is loaded, and the main looper is idled until
 * channel ids exist. The class-wide config sets a landscape tablet screen and adds the
 * DeviceSurfaceView shadow; one test switches to a phone screen. openFromTatortsDetails performs
 * the clicks and returns the next started intent, which each test builds into its activity.
 */
package de.bririlix.activities;

import static de.bririlix.TvAppTestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import de.bririlix.App;
import de.bririlix.DeviceSurfaceView;
import de.bririlix.R;
import de.bririlix.TvAppTestSupport;
import de.bririlix.data.DataManager;
import de.bririlix.fragments.DetailsPage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import tvbackend.TvBackendServer;

/** A broadcast's details open its trailer in the player and its images in the gallery, the tablet's and the phone's. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land", shadows = DeviceSurfaceView.class)
public class TrailerAndGalleryTest {
    private TvBackendServer server;

    @Before
    public void start() throws Exception {
        server = TvAppTestSupport.startBackend();
        // The channel list is loaded first and waited for, so the screens that follow start with
        // it in the DataManager.
        DataManager.getInstance(App.getInstance()).loadChannelList();
        idleUntil(() -> DataManager.getInstance(App.getInstance()).getChannelIds() != null);
    }

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void theTrailerPlaysFromTheDetails() throws Exception {
        VideoPlayerActivity player = Robolectric.buildActivity(VideoPlayerActivity.class,
                openFromTatortsDetails(de.bririlix.activities.tablet.HomeActivityTablet.class, R.id.detail_btn_trailer)).setup().visible().get();
        // Playing and a positive duration both hold only once the player has prepared, so the wait
        // checks both. 10000 is the duration in milliseconds that the player reports for the
        // trailer.
        idleUntil(() -> player.isPlaying() && player.getDuration() > 0);
        assertEquals(10000, player.getDuration());
    }

    @Test
    public void theGalleryPagesTheImagesAndAnAd() throws Exception {
        GalleryActivity gallery = Robolectric.buildActivity(GalleryActivity.class,
                openFromTatortsDetails(de.bririlix.activities.tablet.HomeActivityTablet.class, R.id.detail_btn_images)).setup().get();
        // The gallery's title comes from the details it was opened from.
        assertEquals("Tatort", ((TextView) gallery.findViewById(R.id.activity_gallery_tv_title)).getText().toString());
        // three images, then the AppNexus page of a user without premium
        assertEquals(4, ((ViewPager) gallery.findViewById(R.id.activity_gallery_pager)).getAdapter().getCount());
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-port")
    public void thePhoneGalleryPagesTheImages() throws Exception {
        de.bririlix.activities.phone.GalleryActivity gallery = Robolectric.buildActivity(de.bririlix.activities.phone.GalleryActivity.class,
                openFromTatortsDetails(de.bririlix.activities.phone.HomeActivity.class, R.id.detail_btn_images)).setup().get();
        ViewPager pager = gallery.findViewById(R.id.gallery_viewpager);
        // Index 1 is the second of the three images, and the indicator counts from one.
        pager.setCurrentItem(1);
        assertEquals("2 von 3", ((TextView) gallery.findViewById(R.id.page_indicator)).getText().toString());
    }

    /** Opens the home screen, Tatort's details from its start page, and clicks the details' button: the activity it starts. */
    private static Intent openFromTatortsDetails(Class<? extends FragmentActivity> homeClass, int button) throws Exception {
        // visible() attaches the activity's window, so layout and clicks on its views take effect.
        FragmentActivity home = Robolectric.buildActivity(homeClass).setup().visible().get();
        ListView highlights = (ListView) home.getSupportFragmentManager().findFragmentById(R.id.content_frame).getView();
        idleUntil(() -> highlights.getAdapter().getCount() == 2);
        ((View) highlights.getAdapter().getView(1, null, highlights).findViewById(R.id.teaser_tv_title).getParent().getParent()).performClick();
        idleUntil(() -> home.getSupportFragmentManager().findFragmentByTag("details") != null);
        DetailsPage details = (DetailsPage) home.getSupportFragmentManager().findFragmentByTag("details");
        ListView rows = (ListView) details.getView();
        // The details list fills asynchronously. Its first row holds the trailer and images
        // buttons and is built again here with getView.
        idleUntil(() -> rows.getAdapter() != null && rows.getAdapter().getCount() > 0);
        rows.getAdapter().getView(0, null, rows).findViewById(button).performClick();
        // This is the intent of the activity the button started, or null if none was started.
        return shadowOf(App.getInstance()).getNextStartedActivity();
    }
}
