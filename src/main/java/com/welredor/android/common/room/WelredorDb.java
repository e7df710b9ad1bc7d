/*
 * Declares the SDK's Room database: six entity tables at schema version 1, one accessor per DAO,
 * and no-op migration steps for versions 2 to 6. WelredorDb_Impl supplies the tables and builds
 * each DAO on first use.
 */
package com.welredor.android.common.room;

import alias.AliasDao;
import androidx.room.Database;
import androidx.room.RoomDatabase;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;
import app.events3.EventQueries;
import app.metrics.MetricsRecorder;
import db.ErrorDao;
import model.Alias;
import model.AnalyticsEvent2;
import model.ErrorEntry;
import model.Metric;
import model.MetricContext;
import model.ThirdPartyDataUsage;
import usage.UsageDao;

/**
 * The SDK's Room database, one file per workspace; Room finds its implementation as WelredorDb_Impl.
 */
@Database(entities = {Alias.class, AnalyticsEvent2.class, ErrorEntry.class, Metric.class, MetricContext.class, ThirdPartyDataUsage.class}, version = 1, exportSchema = false)
public abstract class WelredorDb extends RoomDatabase {
  public abstract AliasDao aliasDao();

  public abstract EventQueries eventDao();

  public abstract ErrorDao errorDao();

  // The steps from the schema versions after 1 (version-1 files are rebuilt instead). The schema
  // has stayed at version 1, so no step changes a table yet.
  public static final Migration firstMigration = new SchemaStep(2, 3);
  public static final Migration secondMigration = new SchemaStep(3, 4);
  public static final Migration thirdMigration = new SchemaStep(4, 5);
  public static final Migration fourthMigration = new SchemaStep(5, 6);

  // Its migrate does nothing, so Room marks the version step done and leaves every table as it is.
  private static final class SchemaStep extends Migration {
    SchemaStep(int startVersion, int endVersion) {
      super(startVersion, endVersion);
    }

    @Override
    public void migrate(SupportSQLiteDatabase db) {
    }
  }

  // WelredorDb_Impl answers this with a UsageDao_Impl, and answers segmentDao with a MetricsDao,
  // each made once.
  public abstract UsageDao eventCacheDao();

  public abstract MetricsRecorder segmentDao();
}
