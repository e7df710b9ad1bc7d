package de.bririlix.events;

/**
 * Posted when the overview is read before any schedule has been loaded.
 */
public class OverviewEmptyEvent {
}
