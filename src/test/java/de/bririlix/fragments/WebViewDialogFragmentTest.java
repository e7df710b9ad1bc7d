/*
 * Exercises the web-page dialog opened from the tablet drawer: the imprint, which renders backend
 * HTML, and the privacy page, whose consent switch turns tracking on and off. A local backend runs
 * for each test and is stopped afterwards. The home activity is built fresh each time, and open()
 * navigates to a drawer item and returns the WebViewDialogFragment it shows.
 */
package de.bririlix.fragments;

import static de.bririlix.TvAppTestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.Fragment;
import android.webkit.WebView;
import android.widget.CheckBox;

import de.bririlix.App;
import de.bririlix.R;
import de.bririlix.TvAppTestSupport;
import de.bririlix.activities.SplashActivity;
import de.bririlix.activities.tablet.HomeActivityTablet;
import de.bririlix.data.menu.DrawerMenuItem;
import de.bririlix.fragments.dialog.WebViewDialogFragment;
import de.bririlix.lib.tracking.Tracker;
import de.bririlix.util.AppConfig;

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
public class WebViewDialogFragmentTest {
    private TvBackendServer server;
    private HomeActivityTablet home;

    @Before
    public void start() throws Exception {
        server = TvAppTestSupport.startBackend();
        // setup runs create, start and resume, leaving the activity ready for navigation.
        home = Robolectric.buildActivity(HomeActivityTablet.class).setup().get();
    }

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void theImprintShowsTheBackendsTextAsAPage() throws Exception {
        WebView page = open(DrawerMenuItem.IMPRINT).getView().findViewById(R.id.fragment_webview_wv_webview);

        // The page is filled only after the backend answers, so the test waits for the first
        // loadDataWithBaseURL call.
        idleUntil(() -> shadowOf(page).getLastLoadDataWithBaseURL() != null);
        String html = shadowOf(page).getLastLoadDataWithBaseURL().data;
        // The HTML itself is the failure message, so a mismatch shows what was loaded.
        assertTrue(html, html.contains("<h2>Impressum</h2>") && html.contains("Beispiel Medien GmbH"));
    }

    @Test
    public void thePrivacyConsentStartsTheTrackingAndItsWithdrawalDeletesAndRestarts() throws Exception {
        Fragment privacy = open(DrawerMenuItem.PRIVACY);
        CheckBox agree = privacy.getView().findViewById(R.id.fragment_webview_cb_agree);
        // on a tablet the tracking is off until the user agrees
        assertFalse(agree.isChecked());

        // A click on the whole row toggles the checkbox; the next lines check that tracking is
        // then enabled, not opted out, and initialized.
        privacy.getView().findViewById(R.id.fragment_webview_privacy_agree_ll).performClick();
        assertTrue(agree.isChecked());
        assertFalse(AppConfig.isTrackingDisabled(App.getInstance(), true));
        assertFalse(Tracker.getInstance().isOptOut());
        assertTrue(App.getInstance().isTrackingInitialized());

        // A second click withdraws consent. The app then marks tracking disabled, opts out, starts
        // SplashActivity and finishes the home activity.
        privacy.getView().findViewById(R.id.fragment_webview_privacy_agree_ll).performClick();
        assertTrue(AppConfig.isTrackingDisabled(App.getInstance(), false));
        assertTrue(Tracker.getInstance().isOptOut());
        assertEquals(SplashActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        assertTrue(home.isFinishing());
    }

    private Fragment open(DrawerMenuItem item) {
        home.navigateTo(item, null);
        // Idling commits the fragment transaction so the dialog is among the manager's fragments.
        shadowOf(home.getMainLooper()).idle();
        for (Fragment fragment : home.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof WebViewDialogFragment) {
                return fragment;
            }
        }
        // Reached only when the navigation showed no web-page dialog.
        throw new AssertionError("no page shown");
    }
}
