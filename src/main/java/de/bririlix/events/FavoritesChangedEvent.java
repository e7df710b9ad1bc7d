package de.bririlix.events;

/**
 * Posted when FavoriteManager has taken in the favorites stored in the database.
 */
public class FavoritesChangedEvent {
}
