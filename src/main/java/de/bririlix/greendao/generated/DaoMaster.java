/*
 * Sets up greenDAO for this schema: the constructor registers the three DAO classes under the
 * schema version, and each newSession hands the resulting configs to a DaoSession. createAllTables
 * is a static helper that works on any Database.
 */
package de.bririlix.greendao.generated;

import android.database.sqlite.SQLiteDatabase;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

/**
 * Master of the schema in greenDAO's generated form: registers the DAOs and creates their tables. The table
 * "merkliste" of OldFavoriteEntityDao is created by sql.FavoriteDatabase, which opens the favorites database; the
 * recommendation events have a database of their own (util.RecoEventUtils).
 */
public class DaoMaster extends AbstractDaoMaster {
    /**
     * The schema version this master reports to AbstractDaoMaster.
     */
    public static final int SCHEMA_VERSION = 1;

    /** Creates the tables of the DAOs that have a createTable. */
    public static void createAllTables(Database db, boolean ifNotExists) {
        // With ifNotExists set, it can run on a database where the table already exists.
        FavoriteEntityDao.createTable(db, ifNotExists);
    }

    public DaoMaster(SQLiteDatabase db) {
        // Wraps the Android database in greenDAO's Database interface.
        this(new StandardDatabase(db));
    }

    public DaoMaster(Database db) {
        super(db, SCHEMA_VERSION);
        // Each registered class gets a DaoConfig in daoConfigMap; DaoSession looks up all three,
        // so none may be left out.
        registerDaoClass(FavoriteEntityDao.class);
        registerDaoClass(OldFavoriteEntityDao.class);
        registerDaoClass(RecoEventEntityDao.class);
    }

    @Override
    public DaoSession newSession() {
        // Session scope: within one session, loading the same key returns the same entity object.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    @Override
    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }
}
