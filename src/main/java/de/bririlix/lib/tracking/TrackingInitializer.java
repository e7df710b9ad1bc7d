/*
 * Sets the Mixpanel configuration's server address first and then creates the app's Mixpanel
 * instance with its two tokens. The same isTrackingDisabled value goes to both Mixpanel and the
 * Tracker, so they start with one shared choice.
 */
package de.bririlix.lib.tracking;

import android.content.Context;

import com.mixpanel.android.mpmetrics.MPConfig;

import de.bririlix.R;
import de.bririlix.utils.Settings;

/**
 * Starts the app's tracking: Mixpanel with the app's tokens, sending to the tracking address (the setting
 * "backend_url" and /mixpanel), and the Tracker unless tracking is disabled.
 */
public final class TrackingInitializer {
    private TrackingInitializer() {
    }

    public static void initialize(Context context, boolean isTrackingDisabled) {
        // The address is placed in MPConfig before Mixpanel.createInstance runs on the next line.
        MPConfig.getInstance(context).setServerURL(Settings.getInstance().getTrackingUrl());
        Mixpanel.createInstance(context, context.getString(R.string.mixpanel_token), context.getString(R.string.mixpanel_people_token),
                isTrackingDisabled);
        Tracker.getInstance().setOptOut(context, isTrackingDisabled);
    }
}
