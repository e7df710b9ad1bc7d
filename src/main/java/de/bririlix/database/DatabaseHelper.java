package de.bririlix.database;

import de.bririlix.data.db.FavoriteData;
import de.bririlix.greendao.generated.DaoSession;
import de.bririlix.sql.FavoriteDatabase;
import de.bririlix.storage.database.entity.OldFavoriteEntity;

import io.reactivex.Maybe;

/**
 * Queries on the app's greenDAO session.
 */
public final class DatabaseHelper {
    private DatabaseHelper() {
    }

    /** The stored favorite of the asset, or nothing when none is stored; runs when subscribed. */
    public static Maybe<FavoriteData> getFavorite(final DaoSession daoSession, final String assetId) {
        return Maybe.fromCallable(() -> {
            for (OldFavoriteEntity entity : daoSession.getOldFavoriteEntityDao().loadAll()) {
                FavoriteData favorite = FavoriteDatabase.toFavoriteData(entity);
                if (assetId.equals(favorite.getAssetId())) {
                    return favorite;
                }
            }
            return null;
        });
    }
}
