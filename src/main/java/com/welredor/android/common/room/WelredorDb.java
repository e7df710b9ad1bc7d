package com.welredor.android.common.room;

import alias.AliasDao;
import androidx.room.Database;
import androidx.room.RoomDatabase;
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

  public abstract UsageDao eventCacheDao();

  public abstract MetricsRecorder segmentDao();
}
