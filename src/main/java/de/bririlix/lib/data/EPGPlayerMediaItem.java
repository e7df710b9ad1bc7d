package de.bririlix.lib.data;

import java.io.Serializable;

/**
 * A media item the player can attribute to a broadcaster; Serializable so it can be passed in
 * extras.
 */
public interface EPGPlayerMediaItem extends Serializable {

    public String getBroadcasterId();

    public String getBroadcasterName();
}
