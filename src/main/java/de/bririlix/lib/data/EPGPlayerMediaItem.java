package de.bririlix.lib.data;

import java.io.Serializable;

/**
 * A media item the player can attribute to a broadcaster; Serializable so it can be passed in
 * extras.
 */
public interface EPGPlayerMediaItem extends Serializable {

    public String getBroadcasterId();

    public String getBroadcasterName();

    /** Items without a title or air time keep these: null, and 0 for no time. */
    public default String getBroadcastTitle() {
        return null;
    }

    public default long getTimeStartInMillis() {
        return 0;
    }

    public default long getTimeEndInMillis() {
        return 0;
    }
}
