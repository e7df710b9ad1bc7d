package com.welredor.android.common.room;

import alias.AliasDao;
import alias.RoomAliasDao;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenDelegate;
import androidx.sqlite.SQLite;
import androidx.sqlite.SQLiteConnection;

/**
 * What Room's annotation processor makes from WelredorDb (the build runs without it): the schema
 * and the DAOs.
 */
public final class WelredorDb_Impl extends WelredorDb {
  private volatile AliasDao _aliasDao;

  @Override
  protected RoomOpenDelegate createOpenDelegate() {
    return new RoomOpenDelegate(1, "welredor-1", "welredor-1") {
      @Override
      public void createAllTables(SQLiteConnection connection) {
        SQLite.execSQL(connection, "CREATE TABLE IF NOT EXISTS `aliases` (`tag` TEXT NOT NULL, `name` TEXT, `priority` INTEGER, `expiry` INTEGER, PRIMARY KEY(`tag`))");
      }

      @Override
      public void dropAllTables(SQLiteConnection connection) {
        SQLite.execSQL(connection, "DROP TABLE IF EXISTS `aliases`");
      }

      @Override
      public void onCreate(SQLiteConnection connection) {
      }

      @Override
      public void onOpen(SQLiteConnection connection) {
        internalInitInvalidationTracker(connection);
      }

      @Override
      public void onPreMigrate(SQLiteConnection connection) {
      }

      @Override
      public void onPostMigrate(SQLiteConnection connection) {
      }

      @Override
      public RoomOpenDelegate.ValidationResult onValidateSchema(SQLiteConnection connection) {
        return new RoomOpenDelegate.ValidationResult(true, null);
      }
    };
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    return new InvalidationTracker(this, "aliases");
  }

  @Override
  public void clearAllTables() {
    performClear(false, "aliases");
  }

  @Override
  public AliasDao aliasDao() {
    if (_aliasDao == null) {
      synchronized (this) {
        if (_aliasDao == null) {
          _aliasDao = new RoomAliasDao(this);
        }
      }
    }
    return _aliasDao;
  }
}
