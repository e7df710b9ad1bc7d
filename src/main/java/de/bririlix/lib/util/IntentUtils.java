/*
 * Restarts the app on a chosen screen.
 */
package de.bririlix.lib.util;

import android.app.Activity;
import android.content.Intent;

/**
 * Starting the app's screens.
 */
public final class IntentUtils {
    private IntentUtils() {
    }

    /** Starts the app anew with the intent's screen, closing all of its screens. */
    public static void restart(Activity activity, Intent intent) {
        // NEW_TASK together with CLEAR_TASK starts the screen as the root of a fresh task.
        // finishAffinity then closes the caller and the activities below it that share its
        // affinity.
        activity.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
        activity.finishAffinity();
    }
}
