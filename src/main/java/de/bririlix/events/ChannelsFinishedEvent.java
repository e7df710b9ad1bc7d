package de.bririlix.events;

/**
 * Posted when the channel list has been loaded without errors.
 */
public class ChannelsFinishedEvent {
}
