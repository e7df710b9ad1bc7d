/*
 * Writes the user's tracking choice as one boolean under "tracking_enabled" in the app's default
 * SharedPreferences.
 */
package de.bririlix.lib.tracking;

import android.preference.PreferenceManager;

import de.bririlix.App;

/**
 * Whether the user lets the app track its use; kept in the default SharedPreferences.
 */
public final class TrackingPreferences {
    private static final String KEY_TRACKING_ENABLED = "tracking_enabled";

    private TrackingPreferences() {
    }

    public static void setTrackingEnabled(boolean enabled) {
        // apply() updates the in-memory preferences at once and writes to disk in the background,
        // so the call never blocks.
        PreferenceManager.getDefaultSharedPreferences(App.getInstance()).edit().putBoolean(KEY_TRACKING_ENABLED, enabled).apply();
    }
}
