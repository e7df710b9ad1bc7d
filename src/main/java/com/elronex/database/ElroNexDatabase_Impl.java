/*
 * Supplies Room with the schema of the one tracked-events table, the open-time callbacks, the
 * invalidation tracker and a lazily created DAO, the pieces the abstract database class declares.
 */
package com.elronex.database;

import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenDelegate;
import androidx.sqlite.SQLite;
import androidx.sqlite.SQLiteConnection;

/**
 * What Room's annotation processor makes from ElroNexDatabase (the build runs without it): the
 * schema and the DAO.
 */
public final class ElroNexDatabase_Impl extends ElroNexDatabase {
  private volatile TableBannerTrackEventDao _tableBannerTrackEventDao;

  @Override
  protected RoomOpenDelegate createOpenDelegate() {
    // Room checks the opened database against version 1 and these identity strings.
    return new RoomOpenDelegate(1, "elronex-1", "elronex-1") {
      @Override
      public void createAllTables(SQLiteConnection connection) {
        // IF NOT EXISTS lets the statement run again without error; id autoincrements, and count
        // is the only other NOT NULL column, so every row needs a count.
        SQLite.execSQL(connection, "CREATE TABLE IF NOT EXISTS `elronex_tracked_events` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `bannerId` TEXT, `eventId` TEXT, `relation` TEXT, `property` TEXT, `value` TEXT, `fromValue` TEXT, `toValue` TEXT, `count` INTEGER NOT NULL, `createdDateTime` TEXT, `updatedDateTime` TEXT, `eventPropertyRelation` TEXT, `eventProperty` TEXT, `eventPropertyValue` TEXT)");
      }

      @Override
      public void dropAllTables(SQLiteConnection connection) {
        SQLite.execSQL(connection, "DROP TABLE IF EXISTS `elronex_tracked_events`");
      }

      @Override
      public void onCreate(SQLiteConnection connection) {
      }

      @Override
      public void onOpen(SQLiteConnection connection) {
        // Registering the tracker on open lets Room notify observers when the table changes.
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
    // Only this one table is watched for changes.
    return new InvalidationTracker(this, "elronex_tracked_events");
  }

  @Override
  public void clearAllTables() {
    // Deletes all rows of the table; false tells Room there are no foreign keys to handle.
    performClear(false, "elronex_tracked_events");
  }

  @Override
  public TableBannerTrackEventDao tableBannerTrackEventDao() {
    // The DAO is built once on first use, guarded by double-checked locking on this database.
    if (_tableBannerTrackEventDao == null) {
      synchronized (this) {
        if (_tableBannerTrackEventDao == null) {
          _tableBannerTrackEventDao = new TableBannerTrackEventDao_Impl(this);
        }
      }
    }
    return _tableBannerTrackEventDao;
  }
}
