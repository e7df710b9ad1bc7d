/*
 * Supplies WelredorDb's schema and DAOs. The open delegate creates and drops the six tables, and
 * the invalidation tracker and clearAllTables name the same six. Each DAO accessor builds its DAO
 * once, lazily, under a lock. Room calls createOpenDelegate and createInvalidationTracker while it
 * builds the database; the DAOs are made only when first asked for.
 */
package com.welredor.android.common.room;

import alias.AliasDao;
import alias.RoomAliasDao;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenDelegate;
import androidx.sqlite.SQLite;
import androidx.sqlite.SQLiteConnection;
import app.events3.EventDao;
import app.events3.EventQueries;
import app.metrics.MetricsDao;
import app.metrics.MetricsRecorder;
import db.ErrorDao;
import db.ErrorDao_Impl;
import usage.UsageDao;
import usage.UsageDao_Impl;

/**
 * What Room's annotation processor makes from WelredorDb (the build runs without it): the schema
 * and the DAOs.
 */
public final class WelredorDb_Impl extends WelredorDb {
  private volatile AliasDao _aliasDao;
  private volatile EventQueries _eventDao;
  private volatile ErrorDao _errorDao;
  private volatile UsageDao _usageDao;
  private volatile MetricsRecorder _metricsDao;

  @Override
  protected RoomOpenDelegate createOpenDelegate() {
    // Version 1 with the identity hash that Room stores in the file and compares on open; the last
    // argument is the legacy hash that Room also accepts.
    return new RoomOpenDelegate(1, "welredor-1", "welredor-1") {
      @Override
      public void createAllTables(SQLiteConnection connection) {
        // IF NOT EXISTS keeps this harmless on a file that already has the tables; aliases holds
        // one row per tag, its primary key.
        SQLite.execSQL(connection, "CREATE TABLE IF NOT EXISTS `aliases` (`tag` TEXT NOT NULL, `name` TEXT, `priority` INTEGER, `expiry` INTEGER, PRIMARY KEY(`tag`))");
        SQLite.execSQL(connection, "CREATE TABLE IF NOT EXISTS `events` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `userId` TEXT, `name` TEXT, `time` INTEGER, `sessionId` TEXT, `visitId` TEXT, `segments` TEXT, `properties` TEXT, `welredorId` TEXT)");
        SQLite.execSQL(connection, "CREATE TABLE IF NOT EXISTS `errors` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `time` INTEGER NOT NULL, `message` TEXT NOT NULL, `stackTrace` TEXT)");
        // contextId is a plain integer with no FOREIGN KEY clause, so SQLite does not check it
        // against metric_contexts ids.
        SQLite.execSQL(connection, "CREATE TABLE IF NOT EXISTS `metrics` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `name` TEXT, `value` REAL NOT NULL, `time` INTEGER, `contextId` INTEGER NOT NULL, `dimensions` TEXT)");
        SQLite.execSQL(connection, "CREATE TABLE IF NOT EXISTS `metric_contexts` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `eventCount` INTEGER NOT NULL, `segmentCount` INTEGER NOT NULL, `referrer` TEXT)");
        SQLite.execSQL(connection, "CREATE TABLE IF NOT EXISTS `usages` (`id` TEXT NOT NULL, `date` INTEGER NOT NULL, `data` TEXT NOT NULL, PRIMARY KEY(`id`))");
      }

      @Override
      public void dropAllTables(SQLiteConnection connection) {
        // Room runs this on a destructive migration, before createAllTables; the list must name
        // every table created above.
        SQLite.execSQL(connection, "DROP TABLE IF EXISTS `aliases`");
        SQLite.execSQL(connection, "DROP TABLE IF EXISTS `events`");
        SQLite.execSQL(connection, "DROP TABLE IF EXISTS `errors`");
        SQLite.execSQL(connection, "DROP TABLE IF EXISTS `metrics`");
        SQLite.execSQL(connection, "DROP TABLE IF EXISTS `metric_contexts`");
        SQLite.execSQL(connection, "DROP TABLE IF EXISTS `usages`");
      }

      @Override
      public void onCreate(SQLiteConnection connection) {
      }

      @Override
      public void onOpen(SQLiteConnection connection) {
        // Starts Room's change tracking on this connection, so observers of the six tables hear of
        // writes.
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
        // Every file passes this check: no expected or found tables are compared.
        return new RoomOpenDelegate.ValidationResult(true, null);
      }
    };
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // The tables whose changes observers may watch; these are the same six names as in
    // createAllTables.
    return new InvalidationTracker(this, "aliases", "events", "errors", "metrics", "metric_contexts", "usages");
  }

  @Override
  public void clearAllTables() {
    // Deletes every row of the six tables; false tells Room no foreign keys need handling, as none
    // are declared.
    performClear(false, "aliases", "events", "errors", "metrics", "metric_contexts", "usages");
  }

  @Override
  public AliasDao aliasDao() {
    // Double-checked locking: the volatile field lets a thread see a DAO another thread built, and
    // the second null check under the lock stops two threads from each building one.
    if (_aliasDao == null) {
      synchronized (this) {
        if (_aliasDao == null) {
          _aliasDao = new RoomAliasDao(this);
        }
      }
    }
    return _aliasDao;
  }

  @Override
  public EventQueries eventDao() {
    // Same once-only creation as aliasDao, here making an EventDao.
    if (_eventDao == null) {
      synchronized (this) {
        if (_eventDao == null) {
          _eventDao = new EventDao(this);
        }
      }
    }
    return _eventDao;
  }

  @Override
  public ErrorDao errorDao() {
    if (_errorDao == null) {
      synchronized (this) {
        if (_errorDao == null) {
          _errorDao = new ErrorDao_Impl(this);
        }
      }
    }
    return _errorDao;
  }

  @Override
  public UsageDao eventCacheDao() {
    if (_usageDao == null) {
      synchronized (this) {
        if (_usageDao == null) {
          _usageDao = new UsageDao_Impl(this);
        }
      }
    }
    return _usageDao;
  }

  @Override
  public MetricsRecorder segmentDao() {
    if (_metricsDao == null) {
      synchronized (this) {
        if (_metricsDao == null) {
          _metricsDao = new MetricsDao(this);
        }
      }
    }
    return _metricsDao;
  }
}
