/*
 * Reads and writes two SQLite tables, metrics and metric_contexts, through a RoomDatabase and four
 * statement adapters built once in the constructor. Each public method runs its work through
 * DBUtil.performBlocking: counts and lookups pass isReadOnly true with no transaction, while
 * inserts and deletes pass false and true so they run inside a write transaction. The static query
 * helpers prepare a statement on the given connection, step through the rows and close the
 * statement in a finally block even when reading throws. The two observe methods wrap those
 * helpers in RxRoom flowables that re-run when their named table changes. removePublished and
 * recordEvent hand their arguments to MetricsRecorder's own versions inside such a transaction.
 */
package app.metrics;

import kotlin.Unit;

import converters.DateConverter;

import converters.MapConverter;

import androidx.room.util.SQLiteStatementUtil;

import androidx.room.util.DBUtil;

import androidx.sqlite.SQLiteConnection;

import androidx.sqlite.SQLiteStatement;

import androidx.room.RoomDatabase;
import androidx.room.RxRoom;
import androidx.room.EntityDeleteOrUpdateAdapter;
import androidx.room.EntityInsertAdapter;

import model.Metric;

import model.MetricContext;

import io.reactivex.Flowable;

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
     * Shared by every method; each blocking call and each flowable runs against this database.
     */
    public final RoomDatabase database;
    public final EntityDeleteOrUpdateAdapter<Metric> metricDeleteAdapter;
    public final EntityInsertAdapter<Metric> metricInsertAdapter;
    public final EntityDeleteOrUpdateAdapter<MetricContext> contextDeleteAdapter;
    public final EntityInsertAdapter<MetricContext> contextInsertAdapter;

    /**
     * The parameter named string is the RoomDatabase. All four adapters are created here and never
     * replaced, so their SQL is fixed for the life of the DAO.
     */
    public MetricsDao(RoomDatabase string) {
        this.database = string;
        this.metricInsertAdapter = new EntityInsertAdapter<Metric>() {
            @Override
            public void bind(SQLiteStatement statement, Metric entity) {
                bindMetric(statement, entity);
            }

            @Override
            public String createQuery() {
                // nullif turns an id of 0 into NULL, so a Metric with id 0 lets SQLite choose the
                // key if id is an integer primary key, while any other id is inserted as given. OR
                // ABORT makes a conflicting row fail the statement with an exception instead of
                // replacing or skipping it.
                return "INSERT OR ABORT INTO `metrics` (`id`,`name`,`value`,`time`,`contextId`,`dimensions`) VALUES (nullif(?, 0),?,?,?,?,?)";
            }

            // Binds placeholders 1 to 6 in the same column order as the INSERT text; changing one
            // without the other shifts values into the wrong columns.
            public void bindMetric(SQLiteStatement statement, Metric metric) {
                statement.bindLong(1, metric.getId());
                if (metric.getName() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindText(2, metric.getName());
                }
                statement.bindDouble(3, metric.getValue());
                DateConverter dateConverter = DateConverter.INSTANCE;
                // A null time is stored as SQL NULL rather than a number, and it reads back as
                // null through DateConverter.toDate.
                Long dbTimestamp = DateConverter.toLong(metric.getTime());
                if (dbTimestamp == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindLong(4, dbTimestamp);
                }
                statement.bindLong(5, metric.getContextId());
                MapConverter mapConverter = MapConverter.INSTANCE;
                // The dimensions map is stored as JSON text, and a null from toJson is written as
                // SQL NULL.
                String mapJson = mapConverter.toJson(metric.getDimensions());
                if (mapJson == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindText(6, mapJson);
                }
            }
        };

        this.contextInsertAdapter = new EntityInsertAdapter<MetricContext>() {
            @Override
            public void bind(SQLiteStatement statement, MetricContext entity) {
                bindContext(statement, entity);
            }

            @Override
            public String createQuery() {
                // OR IGNORE skips a row that breaks a constraint, such as an id that already
                // exists, without raising an error; Room then reports -1 from insertAndReturnId
                // instead of a row id.
                return "INSERT OR IGNORE INTO `metric_contexts` (`id`,`eventCount`,`segmentCount`,`referrer`) VALUES (nullif(?, 0),?,?,?)";
            }

            // The referrer is the only nullable value bound here; both counts are always bound as
            // integers.
            public void bindContext(SQLiteStatement statement, MetricContext metricContext) {
                statement.bindLong(1, metricContext.getId());
                statement.bindLong(2, metricContext.getEventCount());
                statement.bindLong(3, metricContext.getSegmentCount());
                if (metricContext.getReferrer() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindText(4, metricContext.getReferrer());
                }
            }
        };

        // Only the id is bound, so a row with that id is deleted whatever the Metric's other
        // fields hold, and an id with no row deletes nothing.
        this.metricDeleteAdapter = new EntityDeleteOrUpdateAdapter<Metric>() {
            @Override
            public void bind(SQLiteStatement statement, Metric entity) {
                bindMetricId(statement, entity);
            }

            @Override
            public String createQuery() {
                return "DELETE FROM `metrics` WHERE `id` = ?";
            }

            public void bindMetricId(SQLiteStatement statement, Metric metric) {
                statement.bindLong(1, metric.getId());
            }
        };

        this.contextDeleteAdapter = new EntityDeleteOrUpdateAdapter<MetricContext>() {
            @Override
            public void bind(SQLiteStatement statement, MetricContext entity) {
                bindContextId(statement, entity);
            }

            @Override
            public String createQuery() {
                return "DELETE FROM `metric_contexts` WHERE `id` = ?";
            }

            public void bindContextId(SQLiteStatement statement, MetricContext metricContext) {
                statement.bindLong(1, (long) metricContext.getId());
            }
        };
    }

    /**
     * Counts rows in the metrics table, not in metric_contexts. The int cast unboxes the Integer
     * that countMetricsQuery returns.
     */
    @Override
    public int getSessionCount() {
        return (int) DBUtil.performBlocking(database, true, false, MetricsDao::countMetricsQuery);
    }

    /**
     * Maps every metric_contexts row, in ascending id order, to a MetricContext; an empty table
     * yields an empty list. Columns are found by name, so getColumnIndexOrThrow throws if the
     * result lacks one.
     */
    public static List findAllContexts(SQLiteConnection connection) {
        SQLiteStatement statement = connection.prepare("\n        SELECT * from metric_contexts\n        ORDER BY id ASC\n        ");
        try {
            int idIndex = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "id");
            int eventCountIndex = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "eventCount");
            int segmentCountIndex = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "segmentCount");
            int referrerIndex = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "referrer");
            ArrayList arrayList = new ArrayList();
            while (statement.step()) {
                long id = statement.getLong(idIndex);
                // Both counts are read as long and narrowed to int, so a stored value above
                // Integer.MAX_VALUE would wrap.
                int eventCount = (int) statement.getLong(eventCountIndex);
                int segmentCount = (int) statement.getLong(segmentCountIndex);
                String referrer = null;
                if (!statement.isNull(referrerIndex)) {
                    referrer = statement.getText(referrerIndex);
                }
                arrayList.add(new MetricContext(id, eventCount, segmentCount, referrer));
            }
            return arrayList;
        } finally {
            statement.close();
        }
    }

    /**
     * Watches only metric_contexts, so each change to that table re-runs findAllContexts and emits
     * the whole list again.
     */
    @Override
    public Flowable observeSessions() {
        return RxRoom.createFlowable(this.database, true, new String[]{"metric_contexts"}, MetricsDao::findAllContexts);
    }

    @Override
    public void removePublished(final MetricContext metricContext, final List list) {
        // Delegates to the superclass implementation inside a write transaction, so all of its
        // deletes commit or roll back together.
        DBUtil.performBlocking(database, false, true, connection -> replaceContextWithMetricsOnDb(metricContext, list, connection));
    }

    /**
     * count(*) always yields one row, so the 0 branch only covers step returning false.
     */
    public static Integer countMetricsQuery(SQLiteConnection connection) {
        SQLiteStatement statement = connection.prepare("\n        SELECT count(*) from metrics\n        ");
        try {
            return statement.step() ? (int) statement.getLong(0) : 0;
        } finally {
            statement.close();
        }
    }

    /**
     * Runs in a write transaction; a context whose id matches no row gives 0.
     */
    @Override
    public int deleteContext(final MetricContext metricContext) {
        // Deletes the given context by id and returns the number of rows removed.
        return (int) DBUtil.performBlocking(database, false, true, connection -> deleteContextOnDb(metricContext, connection));
    }

    /**
     * The result is the total of rows removed across all the given metrics, all in one
     * transaction; an empty array gives 0.
     */
    @Override
    public int deleteMetrics(final Metric... metrics) {
        // Deletes the given metrics by id and returns the number of rows removed.
        return (int) DBUtil.performBlocking(database, false, true, connection -> deleteMetricsOnDb(metrics, connection));
    }

    public static List findContextsByFields(int segmentCount, int eventCount, String referrer, SQLiteConnection connection) {
        // With a null referrer the query binds NULL, and "referrer IS NULL" matches contexts
        // with no referrer. LIMIT 1 means the list holds at most one
        // context.
        String str = "\n        SELECT * from metric_contexts\n        WHERE segmentCount = ?\n        AND eventCount = ?\n        AND referrer IS ?\n        LIMIT 1\n    ";
        SQLiteStatement statement = connection.prepare(str);

        try {
            // Bound in the WHERE clause's order. For example, segmentCount 2, eventCount 5 and a
            // null referrer return the first context with those counts and no referrer, or an
            // empty list.
            statement.bindLong(1, (long) segmentCount);
            statement.bindLong(2, (long) eventCount);
            if (referrer == null) {
                statement.bindNull(3);
            } else {
                statement.bindText(3, referrer);
            }

            int idIdx = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "id");
            int eventIdx = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "eventCount");
            int segIdx = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "segmentCount");
            int refIdx = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "referrer");

            ArrayList list = new ArrayList();
            while (statement.step()) {
                long id = statement.getLong(idIdx);
                int events = (int) statement.getLong(eventIdx);
                int segs = (int) statement.getLong(segIdx);
                String ref = null;
                if (!statement.isNull(refIdx)) {
                    ref = statement.getText(refIdx);
                }
                list.add(new MetricContext(id, events, segs, ref));
            }
            return list;
        } finally {
            statement.close();
        }
    }

    /**
     * Returns MetricContext rows, not Metric rows: an empty list when nothing matches, otherwise
     * exactly one context.
     */
    @Override
    public List queryMetrics(final int segmentCount, final int eventCount, final String referrer) {
        return (List) DBUtil.performBlocking(database, true, false, connection -> findContextsByFields(segmentCount, eventCount, referrer, connection));
    }

    /**
     * No ORDER BY is given, so row order is whatever SQLite returns. The nullable time and
     * dimensions columns are turned back into objects through DateConverter and MapConverter.
     */
    public static List findMetricsByContext(long contextId, SQLiteConnection connection) {
        SQLiteStatement statement = connection.prepare("\n        SELECT * from metrics\n        WHERE contextId = ?\n    ");
        try {
            statement.bindLong(1, contextId);
            int idIndex = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "id");
            int nameIndex = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "name");
            int valueIndex = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "value");
            int timeIndex = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "time");
            int contextIdIndex = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "contextId");
            int dimensionsIndex = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "dimensions");
            ArrayList arrayList = new ArrayList();
            while (statement.step()) {
                long id = statement.getLong(idIndex);
                String dimensions = null;
                String name = statement.isNull(nameIndex) ? null : statement.getText(nameIndex);
                double value = statement.getDouble(valueIndex);
                Long time = null;
                if (!statement.isNull(timeIndex)) {
                    // Boxing keeps a NULL time apart from a stored 0, so an absent time is not
                    // read back as 0.
                    time = Long.valueOf(statement.getLong(timeIndex));
                }
                Date date = DateConverter.toDate(time);
                long metricContextId = statement.getLong(contextIdIndex);
                if (!statement.isNull(dimensionsIndex)) {
                    dimensions = statement.getText(dimensionsIndex);
                }
                arrayList.add(new Metric(id, name, value, date, metricContextId, MapConverter.INSTANCE.fromJson(dimensions)));
            }
            return arrayList;
        } finally {
            statement.close();
        }
    }

    /**
     * Filters by contextId equality, not by time. Room invalidates by table, so a change to any
     * metrics row, even one in another context, re-runs the query and emits the list again.
     */
    @Override
    public Flowable observeMetricsSince(final long contextId) {
        return RxRoom.createFlowable(this.database, true, new String[]{"metrics"}, connection -> findMetricsByContext(contextId, connection));
    }

    public static Integer countMetricsInContextQuery(long contextId, SQLiteConnection connection) {
        SQLiteStatement statement = connection.prepare("\n        SELECT count(*) from metrics\n        WHERE contextId = ?\n    ");
        try {
            statement.bindLong(1, contextId);
            // Returns 0 both for an unknown context and for a context that has no metrics.
            return statement.step() ? (int) statement.getLong(0) : 0;
        } finally {
            statement.close();
        }
    }

    @Override
    public int countEvents(final long contextId) {
        return (int) DBUtil.performBlocking(database, true, false, connection -> countMetricsInContextQuery(contextId, connection));
    }

    /**
     * Passes every argument, unchanged and in order, to MetricsRecorder.recordEvent inside one
     * write transaction, so an exception there rolls back whatever it wrote.
     */
    @Override
    public void recordEvent(final int eventCount, final int segmentCount, final String referrer, final String displayName, final double value, final Map map, final Date date) {
        DBUtil.performBlocking(database, false, true, connection -> insertMetricWithFieldsOnDb(eventCount, segmentCount, referrer, displayName, value, map, date, connection));
    }

    /**
     * Returns the new row id from the OR IGNORE insert.
     */
    @Override
    public long insertContext(final MetricContext metricContext) {
        return (long) DBUtil.performBlocking(database, false, true, connection -> insertContextOnDb(metricContext, connection));
    }

    /**
     * Uses the OR ABORT insert, so a conflicting row throws out of performBlocking instead of
     * returning an id.
     */
    @Override
    public long insertEvent(final Metric metric) {
        return (long) DBUtil.performBlocking(database, false, true, connection -> insertMetricOnDb(metric, connection));
    }

    /**
     * Returns Unit.INSTANCE because performBlocking's block must produce a value.
     */
    public final Unit replaceContextWithMetricsOnDb(MetricContext metricContext, List list, SQLiteConnection connection) {
        super.removePublished(metricContext, list);
        return Unit.INSTANCE;
    }

    /**
     * handle returns the number of rows the DELETE changed, which deleteContext returns as its
     * result.
     */
    public final Integer deleteContextOnDb(MetricContext context, SQLiteConnection connection) {
        return this.contextDeleteAdapter.handle(connection, context);
    }

    /**
     * Deletes each element of the varargs array by its id through the same adapter.
     */
    public final Integer deleteMetricsOnDb(Metric[] metrics, SQLiteConnection connection) {
        return this.metricDeleteAdapter.handleMultiple(connection, metrics);
    }

    public final Unit insertMetricWithFieldsOnDb(int eventCount, int segmentCount, String referrer, String displayName, double value, Map map, Date date, SQLiteConnection connection) {
        super.recordEvent(eventCount, segmentCount, referrer, displayName, value, map, date);
        return Unit.INSTANCE;
    }

    public final Long insertContextOnDb(MetricContext metricContext, SQLiteConnection connection) {
        return this.contextInsertAdapter.insertAndReturnId(connection, metricContext);
    }

    public final Long insertMetricOnDb(Metric metric, SQLiteConnection connection) {
        return this.metricInsertAdapter.insertAndReturnId(connection, metric);
    }

    /**
     * Returns the shared immutable empty list; adding to it throws UnsupportedOperationException.
     */
    public static List emptyListCallback() { return Collections.emptyList(); }
}
