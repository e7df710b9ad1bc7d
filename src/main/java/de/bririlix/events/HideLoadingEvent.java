package de.bririlix.events;

/**
 * Posted when loading has ended; hides the progress indicator.
 */
public class HideLoadingEvent {
}
