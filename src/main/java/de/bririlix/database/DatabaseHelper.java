package de.bririlix.database;

import de.bririlix.greendao.generated.DaoSession;
import de.bririlix.greendao.generated.RecoEventEntityDao;
import de.bririlix.storage.database.entity.RecoEventEntity;

import java.util.List;

/**
 * Queries on the app's greenDAO session.
 */
public final class DatabaseHelper {
    private DatabaseHelper() {
    }

    public static void insertEvent(DaoSession daoSession, RecoEventEntity event) {
        daoSession.getRecoEventEntityDao().insert(event);
    }

    /** The stored recommendation events, oldest first. */
    public static List<RecoEventEntity> getEvents(DaoSession daoSession) {
        return daoSession.getRecoEventEntityDao().queryBuilder().orderAsc(RecoEventEntityDao.Properties.EntityId).list();
    }

    public static void deleteEvents(DaoSession daoSession, List<Long> eventIds) {
        daoSession.getRecoEventEntityDao().deleteByKeyInTx(eventIds);
    }

    public static void clearEvents(DaoSession daoSession) {
        daoSession.getRecoEventEntityDao().deleteAll();
    }
}
