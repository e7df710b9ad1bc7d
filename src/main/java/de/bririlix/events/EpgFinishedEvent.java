package de.bririlix.events;

/**
 * Posted when every channel of an EPG grid request has been answered.
 */
public class EpgFinishedEvent {
}
