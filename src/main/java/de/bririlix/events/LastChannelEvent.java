package de.bririlix.events;

/**
 * Posted when only one channel is left selected.
 */
public class LastChannelEvent {
}
