package de.bririlix.events;

/**
 * Posted when the day schedules of the selected channels have been loaded.
 */
public class BroadcastLoadedEvent {
}
