package de.bririlix.mvp.model;

import de.bririlix.lib.enums.EFavoriteType;

/**
 * Interface for broadcast entities with favorite type.
 *
 */
public interface FavoriteElement {

    /**
     * Get type of favorite.
     *
     * @return type of favorite
     */
    EFavoriteType getFavoriteType();

    /**
     * Set type of favorite.
     *
     * @param favoriteType type of favorite
     */
    void setFavoriteType( EFavoriteType favoriteType );

}
