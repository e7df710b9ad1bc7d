package app.metrics;

import lang.Unit;

import converters.DateConverter;

import converters.MapConverter;

import dbutil.CursorUtil;

import dbutil.DbUtil;

import sql.SqlConnection;

import sql.SqlStatement;

import androidx.room.B_2;
import androidx.room.L_2;
import androidx.room.f_2;
import androidx.room.h_2;

import model.Metric;

import model.MetricContext;

import io.reactivex.i_2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * Data Access Object for metrics.
 * Handles reading, writing, and deleting metrics in the database.
 */
public final class MetricsDao extends MetricsRecorder {

    /**
     * Every query and write in this class goes through this database handle; the insert and delete
     * adapters are built once in the constructor and reused per call.
     */
    public final B_2 database;
    public final f_2<Metric> metricDeleteAdapter;
    public final h_2<Metric> metricInsertAdapter;
    public final f_2<MetricContext> contextDeleteAdapter;
    public final h_2<MetricContext> contextInsertAdapter;

    public MetricsDao(B_2 string) {
        this.database = string;
        this.metricInsertAdapter = new h_2<Metric>() {
            @Override
            public void a(SqlStatement statement, Metric entity) {
                bindMetric(statement, entity);
            }

            @Override
            public String b() {
                // nullif(?, 0) turns an id of 0 into NULL, so an unsaved metric with id 0 gets a
                // new row id from the database instead of colliding on id 0. OR ABORT makes a
                // duplicate id fail the insert.
                return "INSERT OR ABORT INTO `metrics` (`id`,`name`,`value`,`time`,`contextId`,`dimensions`) VALUES (nullif(?, 0),?,?,?,?,?)";
            }

            // Parameter order must match the column list in the INSERT text: id, name, value,
            // time, contextId, dimensions.
            public void bindMetric(SqlStatement statement, Metric metric) {
                statement.bindLong(1, metric.getId());
                if (metric.getName() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, metric.getName());
                }
                statement.bindDouble(3, metric.getValue());
                DateConverter dateConverter = DateConverter.INSTANCE;
                // A null time is stored as SQL NULL rather than a number, and it reads back as
                // null through DateConverter.fromLong.
                Long dbTimestamp = DateConverter.toLong(metric.getTime());
                if (dbTimestamp == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindLong(4, dbTimestamp);
                }
                statement.bindLong(5, metric.getContextId());
                MapConverter mapConverter = MapConverter.INSTANCE;
                // Dimensions are stored as one JSON text column; a null result from the converter
                // is stored as NULL.
                String mapJson = MapConverter.toJson(metric.getDimensions());
                if (mapJson == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindString(6, mapJson);
                }
            }
        };

        this.contextInsertAdapter = new h_2<MetricContext>() {
            @Override
            public void a(SqlStatement statement, MetricContext entity) {
                bindContext(statement, entity);
            }

            @Override
            public String b() {
                // Unlike the metrics insert, OR IGNORE leaves an existing context row as it is
                // when the id already exists, and no error is raised.
                return "INSERT OR IGNORE INTO `metric_contexts` (`id`,`eventCount`,`segmentCount`,`referrer`) VALUES (nullif(?, 0),?,?,?)";
            }

            // Parameter order must match the column list: id, eventCount, segmentCount, referrer.
            // An id of 0 becomes NULL through nullif, so the row gets a generated id.
            public void bindContext(SqlStatement statement, MetricContext metricContext) {
                statement.bindLong(1, metricContext.getId());
                statement.bindLong(2, metricContext.getEventCount());
                statement.bindLong(3, metricContext.getSegmentCount());
                if (metricContext.getReferrer() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, metricContext.getReferrer());
                }
            }
        };

        this.metricDeleteAdapter = new f_2<Metric>() {
            @Override
            public void a(SqlStatement statement, Metric entity) {
                bindMetricId(statement, entity);
            }

            @Override
            public String b() {
                // Deletes match on id alone, so only the entity's id needs to be bound.
                return "DELETE FROM `metrics` WHERE `id` = ?";
            }

            public void bindMetricId(SqlStatement statement, Metric metric) {
                statement.bindLong(1, metric.getId());
            }
        };

        this.contextDeleteAdapter = new f_2<MetricContext>() {
            @Override
            public void a(SqlStatement statement, MetricContext entity) {
                bindContextId(statement, entity);
            }

            @Override
            public String b() {
                return "DELETE FROM `metric_contexts` WHERE `id` = ?";
            }

            public void bindContextId(SqlStatement statement, MetricContext metricContext) {
                statement.bindLong(1, (long) metricContext.getId());
            }
        };
    }

    @Override
    public int getSessionCount() {
        // Despite its name, this counts rows in the metrics table, not sessions or contexts.
        return (int) DbUtil.execute(database, true, false, MetricsDao::countMetricsQuery);
    }

    /**
     * Returns every context in ascending id order, or an empty list when the table is empty; the
     * statement is closed even if reading fails.
     */
    public static List findAllContexts(SqlConnection connection) {
        SqlStatement statement = connection.prepareStatement("\n        SELECT * from metric_contexts\n        ORDER BY id ASC\n        ");
        try {
            int idIndex = CursorUtil.getColumnIndex(statement, "id");
            int eventCountIndex = CursorUtil.getColumnIndex(statement, "eventCount");
            int segmentCountIndex = CursorUtil.getColumnIndex(statement, "segmentCount");
            int referrerIndex = CursorUtil.getColumnIndex(statement, "referrer");
            ArrayList arrayList = new ArrayList();
            while (statement.step()) {
                long id = statement.getLong(idIndex);
                // Counts are stored as 64-bit integers but narrowed to int here, so values above
                // the int range would wrap.
                int eventCount = (int) statement.getLong(eventCountIndex);
                int segmentCount = (int) statement.getLong(segmentCountIndex);
                String referrer = null;
                if (!statement.isNull(referrerIndex)) {
                    referrer = statement.getString(referrerIndex);
                }
                arrayList.add(new MetricContext(id, eventCount, segmentCount, referrer));
            }
            return arrayList;
        } finally {
            statement.close();
        }
    }

    @Override
    public i_2 observeSessions() {
        // The returned stream re-runs findAllContexts whenever the metric_contexts table changes.
        return L_2.a(this.database, true, new String[]{"metric_contexts"}, MetricsDao::findAllContexts);
    }

    @Override
    public void recordMetrics(final MetricContext metricContext, final List list) {
        // Delegates to the superclass implementation inside a write transaction, so all of its
        // inserts commit or roll back together.
        DbUtil.execute(database, false, true, connection -> replaceContextWithMetricsOnDb(metricContext, list, connection));
    }

    public static Integer countMetricsQuery(SqlConnection connection) {
        SqlStatement statement = connection.prepareStatement("\n        SELECT count(*) from metrics\n        ");
        try {
            // count(*) always yields one row; the 0 fallback only covers a step that returns no
            // row.
            return statement.step() ? (int) statement.getLong(0) : 0;
        } finally {
            statement.close();
        }
    }

    @Override
    public int registerContext(final MetricContext metricContext) {
        // Despite its name, this deletes the given context by id and returns the number of rows
        // removed.
        return (int) DbUtil.execute(database, false, true, connection -> deleteContextOnDb(metricContext, connection));
    }

    @Override
    public int insertMetrics(final Metric... metrics) {
        // Despite its name, this deletes the given metrics by id and returns the number of rows
        // removed.
        return (int) DbUtil.execute(database, false, true, connection -> deleteMetricsOnDb(metrics, connection));
    }

    public static List findContextsByFields(int segmentCount, int eventCount, String referrer, SqlConnection connection) {
        // With a null referrer the query binds NULL, and "referrer = NULL" never matches in SQL,
        // so contexts with no referrer are never found. LIMIT 1 means the list holds at most one
        // context.
        String str = "\n        SELECT * from metric_contexts\n        WHERE segmentCount = ?\n        AND eventCount = ?\n        AND referrer = ?\n        LIMIT 1\n    ";
        SqlStatement statement = connection.prepareStatement(str);

        try {
            statement.bindLong(1, (long) segmentCount);
            statement.bindLong(2, (long) eventCount);
            if (referrer == null) {
                statement.bindNull(3);
            } else {
                statement.bindString(3, referrer);
            }

            int idIdx = CursorUtil.getColumnIndex(statement, "id");
            int eventIdx = CursorUtil.getColumnIndex(statement, "eventCount");
            int segIdx = CursorUtil.getColumnIndex(statement, "segmentCount");
            int refIdx = CursorUtil.getColumnIndex(statement, "referrer");

            ArrayList list = new ArrayList();
            while (statement.step()) {
                long id = statement.getLong(idIdx);
                int events = (int) statement.getLong(eventIdx);
                int segs = (int) statement.getLong(segIdx);
                String ref = null;
                if (!statement.isNull(refIdx)) {
                    ref = statement.getString(refIdx);
                }
                list.add(new MetricContext(id, events, segs, ref));
            }
            return list;
        } finally {
            statement.close();
        }
    }

    @Override
    public List queryMetrics(final int segmentCount, final int eventCount, final String referrer) {
        // Despite its name, this returns matching contexts, not metrics.
        return (List) DbUtil.execute(database, true, false, connection -> findContextsByFields(segmentCount, eventCount, referrer, connection));
    }

    public static List findMetricsByContext(long contextId, SqlConnection connection) {
        // No ORDER BY is given, so the rows come back in whatever order the database returns them.
        SqlStatement statement = connection.prepareStatement("\n        SELECT * from metrics\n        WHERE contextId = ?\n    ");
        try {
            statement.bindLong(1, contextId);
            int idIndex = CursorUtil.getColumnIndex(statement, "id");
            int nameIndex = CursorUtil.getColumnIndex(statement, "name");
            int valueIndex = CursorUtil.getColumnIndex(statement, "value");
            int timeIndex = CursorUtil.getColumnIndex(statement, "time");
            int contextIdIndex = CursorUtil.getColumnIndex(statement, "contextId");
            int dimensionsIndex = CursorUtil.getColumnIndex(statement, "dimensions");
            ArrayList arrayList = new ArrayList();
            while (statement.step()) {
                long id = statement.getLong(idIndex);
                String dimensions = null;
                String name = statement.isNull(nameIndex) ? null : statement.getString(nameIndex);
                double value = statement.getDouble(valueIndex);
                Long time = null;
                if (!statement.isNull(timeIndex)) {
                    time = Long.valueOf(statement.getLong(timeIndex));
                }
                Date date = DateConverter.fromLong(time);
                long metricContextId = statement.getLong(contextIdIndex);
                if (!statement.isNull(dimensionsIndex)) {
                    dimensions = statement.getString(dimensionsIndex);
                }
                arrayList.add(new Metric(id, name, value, date, metricContextId, MapConverter.fromJson(dimensions)));
            }
            return arrayList;
        } finally {
            statement.close();
        }
    }

    @Override
    public i_2 observeMetricsSince(final long contextId) {
        // Re-queries whenever the metrics table changes, even when the changed rows belong to
        // other contexts.
        return L_2.a(this.database, true, new String[]{"metrics"}, connection -> findMetricsByContext(contextId, connection));
    }

    public static Integer countMetricsInContextQuery(long contextId, SqlConnection connection) {
        SqlStatement statement = connection.prepareStatement("\n        SELECT count(*) from metrics\n        WHERE contextId = ?\n    ");
        try {
            statement.bindLong(1, contextId);
            return statement.step() ? (int) statement.getLong(0) : 0;
        } finally {
            statement.close();
        }
    }

    @Override
    public int countEvents(final long contextId) {
        return (int) DbUtil.execute(database, true, false, connection -> countMetricsInContextQuery(contextId, connection));
    }

    @Override
    public void recordEvent(final int eventCount, final int segmentCount, final String referrer, final String displayName, final double value, final Map map, final Date date) {
        // The superclass logic runs inside one write transaction.
        DbUtil.execute(database, false, true, connection -> insertMetricWithFieldsOnDb(eventCount, segmentCount, referrer, displayName, value, map, date, connection));
    }

    @Override
    public long insertContext(final MetricContext metricContext) {
        // Returns the row id from the insert adapter; when OR IGNORE skips the row this is
        // whatever the adapter reports for an ignored insert.
        return (long) DbUtil.execute(database, false, true, connection -> insertContextOnDb(metricContext, connection));
    }

    @Override
    public long insertEvent(final Metric metric) {
        // Returns the new row id; a duplicate id aborts the insert and the error propagates.
        return (long) DbUtil.execute(database, false, true, connection -> insertMetricOnDb(metric, connection));
    }

    public final Unit replaceContextWithMetricsOnDb(MetricContext metricContext, List list, SqlConnection connection) {
        super.recordMetrics(metricContext, list);
        return Unit.INSTANCE;
    }

    public final Integer deleteContextOnDb(MetricContext context, SqlConnection connection) {
        return this.contextDeleteAdapter.c(connection, context);
    }

    public final Integer deleteMetricsOnDb(Metric[] metrics, SqlConnection connection) {
        return this.metricDeleteAdapter.e(connection, metrics);
    }

    public final Unit insertMetricWithFieldsOnDb(int eventCount, int segmentCount, String referrer, String displayName, double value, Map map, Date date, SqlConnection connection) {
        super.recordEvent(eventCount, segmentCount, referrer, displayName, value, map, date);
        return Unit.INSTANCE;
    }

    public final Long insertContextOnDb(MetricContext metricContext, SqlConnection connection) {
        return this.contextInsertAdapter.c(connection, metricContext);
    }

    public final Long insertMetricOnDb(Metric metric, SqlConnection connection) {
        return this.metricInsertAdapter.c(connection, metric);
    }

    /**
     * Always returns the same shared, immutable empty list.
     */
    public static List emptyListCallback() { return Collections.emptyList(); }
}
