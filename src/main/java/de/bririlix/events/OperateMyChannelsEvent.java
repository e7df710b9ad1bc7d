/*
 * Immutable event wrapping a channel list fixed at construction; the getter hands back that same
 * reference, so a null list reaches receivers unchanged.
 */
package de.bririlix.events;

import de.bririlix.data.DOChannel;

import java.util.List;

/**
 * Asks DataManager to store the selection state of the given channels; null means all available channels.
 */
public class OperateMyChannelsEvent {
    private final List<DOChannel> mChannels;

    public OperateMyChannelsEvent(List<DOChannel> channels) {
        mChannels = channels;
    }

    public List<DOChannel> getChannels() {
        return mChannels;
    }
}
