/*
 * A Room database with one entity table and its DAO, exposed as a process-wide singleton built
 * lazily.
 */
package com.elronex.database;

import android.content.Context;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;

/**
 * The in-app messaging database; Room finds its implementation as ElroNexDatabase_Impl.
 */
@Database(entities = {TableBannerTrackEvent.class}, version = 1, exportSchema = false)
public abstract class ElroNexDatabase extends RoomDatabase {
  private static volatile ElroNexDatabase instance;

  public abstract TableBannerTrackEventDao tableBannerTrackEventDao();

  public static ElroNexDatabase getInstance(Context context) {
    // Double-checked locking on the volatile field builds the database once; the application
    // context keeps no activity alive, and later callers' contexts are ignored.
    if (instance == null) {
      synchronized (ElroNexDatabase.class) {
        if (instance == null) {
          instance = Room.databaseBuilder(context.getApplicationContext(), ElroNexDatabase.class, "elronex.db").build();
        }
      }
    }
    return instance;
  }
}
