/*
 * Holds one DAO per entity for a single session, built from the configs DaoMaster registered. Each
 * config is cloned and given its own identity scope, so entity caches are not shared between
 * sessions. The DAOs are then registered by entity class, so the session's generic calls can find
 * them.
 */
package de.bririlix.greendao.generated;

import de.bririlix.storage.database.entity.FavoriteEntity;
import de.bririlix.storage.database.entity.OldFavoriteEntity;
import de.bririlix.storage.database.entity.RecoEventEntity;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

import java.util.Map;

/**
 * The DAOs of one session, in greenDAO's generated form.
 */
public class DaoSession extends AbstractDaoSession {

    private final DaoConfig favoriteEntityDaoConfig;
    private final DaoConfig oldFavoriteEntityDaoConfig;
    private final DaoConfig recoEventEntityDaoConfig;

    private final FavoriteEntityDao favoriteEntityDao;
    private final OldFavoriteEntityDao oldFavoriteEntityDao;
    private final RecoEventEntityDao recoEventEntityDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap) {
        super(db);

        // Cloned per session so that initIdentityScope gives this session its own cache; the map
        // must come from DaoMaster, which registers this DAO, or the lookup fails.
        favoriteEntityDaoConfig = daoConfigMap.get(FavoriteEntityDao.class).clone();
        favoriteEntityDaoConfig.initIdentityScope(type);

        oldFavoriteEntityDaoConfig = daoConfigMap.get(OldFavoriteEntityDao.class).clone();
        oldFavoriteEntityDaoConfig.initIdentityScope(type);

        recoEventEntityDaoConfig = daoConfigMap.get(RecoEventEntityDao.class).clone();
        recoEventEntityDaoConfig.initIdentityScope(type);

        // The DAOs are built only after their configs are scoped, and each gets this session.
        favoriteEntityDao = new FavoriteEntityDao(favoriteEntityDaoConfig, this);
        oldFavoriteEntityDao = new OldFavoriteEntityDao(oldFavoriteEntityDaoConfig, this);
        recoEventEntityDao = new RecoEventEntityDao(recoEventEntityDaoConfig, this);

        // Maps each entity class to its DAO for AbstractDaoSession's methods that take an entity,
        // such as insert or load.
        registerDao(FavoriteEntity.class, favoriteEntityDao);
        registerDao(OldFavoriteEntity.class, oldFavoriteEntityDao);
        registerDao(RecoEventEntity.class, recoEventEntityDao);
    }

    public FavoriteEntityDao getFavoriteEntityDao() {
        return favoriteEntityDao;
    }

    public OldFavoriteEntityDao getOldFavoriteEntityDao() {
        return oldFavoriteEntityDao;
    }

    public RecoEventEntityDao getRecoEventEntityDao() {
        return recoEventEntityDao;
    }
}
