package de.bririlix.events;

/**
 * Posted when the channel lists by category and by alphabet have been rebuilt.
 */
public class ChannelListsRebuiltEvent {
}
