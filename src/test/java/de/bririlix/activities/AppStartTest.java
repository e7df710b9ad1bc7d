/*
 * Checks where the splash screen leads on a tablet screen and on a phone screen, against a local
 * backend started fresh for each test. The splash is built, and the main looper is idled until it
 * finishes. The intent it started is checked for the expected home class and then reused to build
 * that home. On the tablet, the test reads the action bar's category spinner, the drawer's menu
 * entries, and the highlights list that fills once the backend replies.
 */
package de.bririlix.activities;

import static de.bririlix.TvAppTestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.Adapter;
import android.widget.ListView;
import android.widget.Spinner;

import de.bririlix.App;
import de.bririlix.R;
import de.bririlix.TvAppTestSupport;
import de.bririlix.activities.phone.HomeActivity;
import de.bririlix.activities.tablet.HomeActivityTablet;
import de.bririlix.data.menu.DrawerMenuItem;
import de.bririlix.fragments.main.HighlightsFragment;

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
public class AppStartTest {
    private TvBackendServer server;

    @Before
    public void startBackend() throws Exception {
        server = TvAppTestSupport.startBackend();
    }

    @After
    public void stopBackend() {
        server.stop();
    }

    @Test
    @Config(qualifiers = "w1280dp-h800dp-land")
    public void opensTheTabletHomeWithTheChannelCategoriesAndTheHighlights() throws Exception {
        // The splash screen's own intent is reused, so the home gets whatever extras the splash
        // passed on.
        HomeActivityTablet home = Robolectric.buildActivity(HomeActivityTablet.class, startFromSplash(HomeActivityTablet.class))
                .setup().get();

        Spinner categories = home.getSupportActionBar().getCustomView().findViewById(R.id.actionbar_custom_sp_category);
        assertEquals(List.of("Meine Sender", "Öffentlich-Rechtliche", "Kultur", "Privatsender"), items(categories.getAdapter()));
        // without live TV the drawer offers "my channels", and premium
        assertEquals(List.of(DrawerMenuItem.HIGHLIGHTS, DrawerMenuItem.PROGRAM, DrawerMenuItem.TIPS, DrawerMenuItem.SOCIAL_RANKING, DrawerMenuItem.MEDIALIB,
                DrawerMenuItem.FAVORITES, DrawerMenuItem.PREMIUM, DrawerMenuItem.MYCHANNELS),
                items(((ListView) home.findViewById(R.id.drawer_main_menu)).getAdapter()));

        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof HighlightsFragment);
        ListView highlights = (ListView) home.getSupportFragmentManager().findFragmentById(R.id.content_frame).getView();
        // The highlights load asynchronously; two rows are expected, a heading string first and
        // then the teaser cluster.
        idleUntil(() -> highlights.getAdapter().getCount() == 2);
        assertEquals("Heute im TV", highlights.getAdapter().getItem(0));
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void opensThePhoneHomeOnASmallScreen() throws Exception {
        // The check of the started home class inside startFromSplash is the whole test on the
        // 360dp wide screen.
        startFromSplash(HomeActivity.class);
    }

    private static Intent startFromSplash(Class<?> expectedHome) throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        idleUntil(splash::isFinishing);
        // getNextStartedActivity takes the intent off the shadow's queue, so it can be read only
        // once.
        Intent next = shadowOf(App.getInstance()).getNextStartedActivity();
        assertEquals(expectedHome.getName(), next.getComponent().getClassName());
        return next;
    }

    /**
     * Copies the adapter's items in position order, so that whole lists can be compared with
     * assertEquals; an empty adapter gives an empty list.
     */
    private static List<Object> items(Adapter adapter) {
        List<Object> items = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            items.add(adapter.getItem(i));
        }
        return items;
    }
}
