package de.bririlix.events;

/**
 * Posted when a favorite has been deleted.
 */
public class FavoriteDeletedEvent {
}
