/*
 * Checks the two routes the cast deep-link activity takes when it is created, chosen by the intent
 * flags it receives. With NEW_TASK and TASK_ON_HOME, it starts the splash screen with the
 * cast-link extra set to true and finishes itself. With no flags, it returns to the tablet home
 * with CLEAR_TOP. Only create is run, so the routing happens in onCreate.
 */
package de.bririlix.cast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import de.bririlix.activities.CastDeepLinkActivity;
import de.bririlix.activities.SplashActivity;
import de.bririlix.activities.tablet.HomeActivityTablet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land")
public class CastDeepLinkTest {

    @Test
    public void theCastDeepLinkRestartsTheAppFromANewTaskOrReturnsHome() {
        // from the notification in a new task: the app starts anew
        CastDeepLinkActivity link = Robolectric.buildActivity(CastDeepLinkActivity.class, new Intent()
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_TASK_ON_HOME)).create().get();
        Intent next = shadowOf(link).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), next.getComponent().getClassName());
        // getBooleanExtra defaults to false here, so the assert also fails when the extra is
        // missing.
        assertTrue(next.getBooleanExtra("castlinkactivity.EXTRA_KEY_CAST_LINK", false));
        assertTrue(link.isFinishing());

        // from the expanded controller: back to the home screen
        link = Robolectric.buildActivity(CastDeepLinkActivity.class, new Intent()).create().get();
        next = shadowOf(link).getNextStartedActivity();
        assertEquals(HomeActivityTablet.class.getName(), next.getComponent().getClassName());
        // CLEAR_TOP brings back the existing home screen rather than stacking a new one above this
        // activity.
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }
}
