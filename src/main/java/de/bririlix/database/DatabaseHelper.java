/*
 * Static helpers over a DaoSession: a favorite lookup wrapped as a Maybe, plus insert, ordered
 * read and delete for stored recommendation events. Each call works on the session it is given.
 */
package de.bririlix.database;

import de.bririlix.data.db.FavoriteData;
import de.bririlix.greendao.generated.DaoSession;
import de.bririlix.greendao.generated.RecoEventEntityDao;
import de.bririlix.sql.FavoriteDatabase;
import de.bririlix.storage.database.entity.OldFavoriteEntity;
import de.bririlix.storage.database.entity.RecoEventEntity;

import io.reactivex.Maybe;

import java.util.List;

/**
 * Queries on the app's greenDAO session.
 */
public final class DatabaseHelper {
    private DatabaseHelper() {
    }

    /** The stored favorite of the asset, or nothing when none is stored; runs when subscribed. */
    public static Maybe<FavoriteData> getFavorite(final DaoSession daoSession, final String assetId) {
        return Maybe.fromCallable(() -> {
            // Every stored favorite is loaded and converted until the first one whose asset id
            // matches, so the cost grows with the number of favorites.
            for (OldFavoriteEntity entity : daoSession.getOldFavoriteEntityDao().loadAll()) {
                FavoriteData favorite = FavoriteDatabase.toFavoriteData(entity);
                if (assetId.equals(favorite.getAssetId())) {
                    return favorite;
                }
            }
            // A null result makes the Maybe complete without a value, and an exception from the
            // DAO reaches the subscriber as an error.
            return null;
        });
    }

    public static void insertEvent(DaoSession daoSession, RecoEventEntity event) {
        daoSession.getRecoEventEntityDao().insert(event);
    }

    /** The stored recommendation events, oldest first. */
    public static List<RecoEventEntity> getEvents(DaoSession daoSession) {
        return daoSession.getRecoEventEntityDao().queryBuilder().orderAsc(RecoEventEntityDao.Properties.EntityId).list();
    }

    public static void deleteEvents(DaoSession daoSession, List<Long> eventIds) {
        // Deletes all the given keys in one transaction.
        daoSession.getRecoEventEntityDao().deleteByKeyInTx(eventIds);
    }

    public static void clearEvents(DaoSession daoSession) {
        // Removes every stored event, whatever its id.
        daoSession.getRecoEventEntityDao().deleteAll();
    }
}
