/*
 * Checks that the app's events go through Mixpanel to the test backend while tracking is allowed,
 * and that a page view tracked after the opt-out is not sent. The backend records Mixpanel's
 * posts, and the sent helper decodes them into one string that the assertions search.
 */
package de.bririlix.lib.tracking;

import static de.bririlix.TvAppTestSupport.idleUntil;
import static org.junit.Assert.assertTrue;

import com.mixpanel.android.mpmetrics.MixpanelAPI;

import de.bririlix.App;
import de.bririlix.R;
import de.bririlix.TvAppTestSupport;
import de.bririlix.lib.tracking.TrackingConstants.GoogleTrackEvent;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import tvbackend.TvBackendServer;

@RunWith(RobolectricTestRunner.class)
public class TrackerTest {
    private TvBackendServer server;

    @Before
    public void start() throws Exception {
        server = TvAppTestSupport.startBackend();
    }

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void sendsTheAppsEventsThroughMixpanelUntilTheUserOptsOut() throws Exception {
        // the user agrees, as on the privacy page (the process may have started without the consent)
        Mixpanel.getInstance().setTrackingEnabled(true, App.getInstance());
        // The opt-out is cleared before the event and set again before the page view; the test
        // asserts exactly this order.
        Tracker.getInstance().setOptOut(App.getInstance(), false);
        GoogleTrackEvent event = GoogleTrackEvent.SEARCH;
        event.setLabel("tatort");
        Tracker.getInstance().track(event);
        Tracker.getInstance().setOptOut(App.getInstance(), true);
        Tracker.getInstance().trackPage("page_impressum");
        // Flushing sends the queued events now instead of waiting for Mixpanel's own schedule.
        MixpanelAPI.getInstance(App.getInstance(), App.getInstance().getString(R.string.mixpanel_token)).flush();

        idleUntil(() -> sent().contains("\"event\":\"Sucheingabe\""));
        String sent = sent();
        // The message is the whole decoded text, which is shown when an assertion fails.
        assertTrue(sent, sent.contains("\"Label\":\"tatort\""));
        assertTrue(sent, !sent.contains("Page View"));
    }

    /** The events Mixpanel sent, each post's form field data in Base64. */
    private String sent() {
        // Takes the text after each post's data= field, URL-decodes it, Base64-decodes it as UTF-8
        // and joins all the posts, so a search finds an event in any of them.
        StringBuilder events = new StringBuilder();
        for (String post : server.getPosts("mixpanel/track")) {
            String data = URLDecoder.decode(post.substring(post.indexOf("data=") + 5), StandardCharsets.UTF_8);
            events.append(new String(Base64.getDecoder().decode(data), StandardCharsets.UTF_8));
        }
        return events.toString();
    }
}
