package de.bririlix.events;

/**
 * Posted when loading starts; shows the progress indicator.
 */
public class ProgressStartEvent {
}
