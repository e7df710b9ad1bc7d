package de.bririlix.events;

/**
 * Posted when another channel has been selected.
 */
public class BroadcasterSelectedEvent {
}
