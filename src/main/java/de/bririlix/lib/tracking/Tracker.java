package de.bririlix.lib.tracking;

import android.util.Log;

import de.bririlix.lib.tracking.TrackingConstants.GoogleTrackEvent;

/**
 * Sends the app's usage events (category, action, label and page) to the analytics log.
 */
public final class Tracker {
    private static final Tracker INSTANCE = new Tracker();

    private Tracker() {
    }

    public static Tracker getInstance() {
        return INSTANCE;
    }

    public void track(GoogleTrackEvent event) {
        Log.i("Tracker", event.getCategory() + "|" + event.getAction() + "|" + event.getLabel() + "|" + event.getPageName());
    }
}
