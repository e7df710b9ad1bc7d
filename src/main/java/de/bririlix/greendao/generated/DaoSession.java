package de.bririlix.greendao.generated;

import de.bririlix.storage.database.entity.FavoriteEntity;
import de.bririlix.storage.database.entity.OldFavoriteEntity;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

import java.util.Map;

/**
 * The DAOs of one session over the favorites database, in greenDAO's generated form.
 */
public class DaoSession extends AbstractDaoSession {

    private final DaoConfig favoriteEntityDaoConfig;
    private final DaoConfig oldFavoriteEntityDaoConfig;

    private final FavoriteEntityDao favoriteEntityDao;
    private final OldFavoriteEntityDao oldFavoriteEntityDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap) {
        super(db);

        favoriteEntityDaoConfig = daoConfigMap.get(FavoriteEntityDao.class).clone();
        favoriteEntityDaoConfig.initIdentityScope(type);

        oldFavoriteEntityDaoConfig = daoConfigMap.get(OldFavoriteEntityDao.class).clone();
        oldFavoriteEntityDaoConfig.initIdentityScope(type);

        favoriteEntityDao = new FavoriteEntityDao(favoriteEntityDaoConfig, this);
        oldFavoriteEntityDao = new OldFavoriteEntityDao(oldFavoriteEntityDaoConfig, this);

        registerDao(FavoriteEntity.class, favoriteEntityDao);
        registerDao(OldFavoriteEntity.class, oldFavoriteEntityDao);
    }

    public FavoriteEntityDao getFavoriteEntityDao() {
        return favoriteEntityDao;
    }

    public OldFavoriteEntityDao getOldFavoriteEntityDao() {
        return oldFavoriteEntityDao;
    }
}
