/*
 * Declares the identifiers, title and end time that a broadcast row exposes on top of
 * TrackNAdItem.
 */
package de.bririlix.ui.broadcast;

import de.bririlix.lib.interfaces.TrackNAdItem;

/**
 * A broadcast as the lists and details show it.
 */
public interface BroadcastItem extends TrackNAdItem {
    String getAssetId();

    String getTrackingId();

    String getBroadcastTitle();

    long getTimeEndInMillis();
}
