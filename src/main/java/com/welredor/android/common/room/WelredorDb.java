package com.welredor.android.common.room;

import alias.AliasDao;
import androidx.room.Database;
import androidx.room.RoomDatabase;
import model.Alias;

/**
 * The SDK's Room database, one file per workspace; Room finds its implementation as WelredorDb_Impl.
 */
@Database(entities = {Alias.class}, version = 1, exportSchema = false)
public abstract class WelredorDb extends RoomDatabase {
  public abstract AliasDao aliasDao();
}
