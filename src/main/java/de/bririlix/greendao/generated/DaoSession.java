package de.bririlix.greendao.generated;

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

    private final DaoConfig recoEventEntityDaoConfig;

    private final RecoEventEntityDao recoEventEntityDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap) {
        super(db);

        recoEventEntityDaoConfig = daoConfigMap.get(RecoEventEntityDao.class).clone();
        recoEventEntityDaoConfig.initIdentityScope(type);

        recoEventEntityDao = new RecoEventEntityDao(recoEventEntityDaoConfig, this);

        registerDao(RecoEventEntity.class, recoEventEntityDao);
    }

    public RecoEventEntityDao getRecoEventEntityDao() {
        return recoEventEntityDao;
    }
}
