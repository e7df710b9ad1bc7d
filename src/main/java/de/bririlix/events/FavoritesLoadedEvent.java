/*
 * Carries one read of the stored favorites; the list passed in is the one returned, neither copied
 * nor checked for null.
 */
package de.bririlix.events;

import de.bririlix.data.db.FavoriteData;

import java.util.List;

/**
 * The favorites read from the database, for FavoriteManager.
 */
public class FavoritesLoadedEvent {
    private final List<FavoriteData> mFavorites;

    public FavoritesLoadedEvent(List<FavoriteData> favorites) {
        mFavorites = favorites;
    }

    public List<FavoriteData> getFavorites() {
        return mFavorites;
    }
}
