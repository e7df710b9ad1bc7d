/*
 * Immutable event pairing a name with the tracking event to record; both are fixed in the
 * constructor, and receivers read the tracking event through its getter.
 */
package de.bririlix.events;

import de.bririlix.lib.tracking.TrackingConstants.GoogleTrackEvent;

/**
 * A broadcast has been shared; names the channel it went through.
 */
public class ShareEvent {
    private final String mName;
    private final GoogleTrackEvent mTrackingEvent;

    public ShareEvent(String name, GoogleTrackEvent trackingEvent) {
        mName = name;
        mTrackingEvent = trackingEvent;
    }

    public GoogleTrackEvent getTrackingEvent() {
        return mTrackingEvent;
    }
}
