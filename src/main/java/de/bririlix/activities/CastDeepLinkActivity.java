package de.bririlix.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import de.bririlix.R;
import de.bririlix.activities.phone.HomeActivity;
import de.bririlix.activities.tablet.HomeActivityTablet;

/**
 * Trampoline activity opened from the cast notification and expanded controller; it only forwards
 * to another activity and finishes, so it never stays in the back stack.
 */
public class CastDeepLinkActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent newIntent;
        if (isCastDeepLinkIntent(getIntent())) {
            // started as a new task: restart the app from the splash screen
            newIntent = new Intent(this, SplashActivity.class);
            finishAffinity(); // close this activity and the others in the stack
        } else {
            // normal start flow
            Class activityClass = getResources().getBoolean(R.bool.isTablet) ? HomeActivityTablet.class : HomeActivity.class;
            newIntent = new Intent(this, activityClass);
            newIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); // clear activities above an existing home activity
        }

        // Set on both paths, so splash and home activities alike can tell they were reached from a
        // cast link.
        newIntent.putExtra("castlinkactivity.EXTRA_KEY_CAST_LINK", true);
        startActivity(newIntent);
        finish();
    }

    private static boolean isCastDeepLinkIntent(Intent intent) {
        // Both flags must be set together; a launch with only NEW_TASK falls through to the home
        // activity path.
        return (intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) == Intent.FLAG_ACTIVITY_NEW_TASK
            && (intent.getFlags() & Intent.FLAG_ACTIVITY_TASK_ON_HOME) == Intent.FLAG_ACTIVITY_TASK_ON_HOME;
    }
}
