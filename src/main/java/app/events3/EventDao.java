/*
 * Stores and reads analytics events in the SQLite table events, turning each AnalyticsEvent2 into
 * nine columns and back. Every overridden method hands a lambda to Room's DBUtil.performBlocking
 * or RxRoom. Room supplies a connection, and the lambda calls either one of the static query
 * helpers or one of the two entity adapters built in the constructor. Writes run as non-read-only
 * work inside a transaction, getCount reads without one, the Single queries read once inside a
 * transaction, and the Flowable counts re-run whenever the events table changes. Time, segments
 * and properties pass through DateConverter, ListConverter and MapConverter in both directions, so
 * the insert, update and read paths must agree on column order and conversion.
 */
package app.events3;

import kotlin.Unit;

import converters.DateConverter;
import converters.ListConverter;
import converters.MapConverter;

import androidx.room.util.SQLiteConnectionUtil;
import androidx.room.util.SQLiteStatementUtil;
import androidx.room.util.DBUtil;

import androidx.sqlite.SQLiteConnection;
import androidx.sqlite.SQLiteStatement;

import model.AnalyticsEvent2;

import androidx.room.RoomDatabase;
import androidx.room.RxRoom;
import androidx.room.EntityDeleteOrUpdateAdapter;
import androidx.room.EntityInsertAdapter;

import io.reactivex.Flowable;
import io.reactivex.Single;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * Implements the EventQueries operations against the events table, except insertLimited and
 * trimTo, which wrap the inherited versions in a write transaction.
 */
public final class EventDao extends EventQueries {
    /**
     * The database on which performBlocking and RxRoom open the connections passed to the helpers
     * below.
     */
    public final RoomDatabase database;

    /**
     * Writes whole events with INSERT OR ABORT and is used only by insertEventsBatch.
     */
    public final EntityInsertAdapter<AnalyticsEvent2> insertAdapter;

    /**
     * Rewrites every column of an existing row chosen by id and is used only by updateEventsBatch.
     */
    public final EntityDeleteOrUpdateAdapter<AnalyticsEvent2> updateAdapter;

    public EventDao(RoomDatabase database) {
        this.database = database;
        this.insertAdapter = new EntityInsertAdapter<AnalyticsEvent2>() {
            @Override
            public String createQuery() {
                // nullif(?, 0) turns an id of 0 into NULL, so an event built with id 0 is inserted
                // without an explicit key rather than as row 0, while any other id is stored as
                // given. OR ABORT makes a constraint clash fail the statement, and the exception
                // then rolls back the transaction that performBlocking opened.
                return "INSERT OR ABORT INTO `events` (`id`,`userId`,`name`,`time`,`sessionId`,`visitId`,`segments`,`properties`,`welredorId`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SQLiteStatement statement, AnalyticsEvent2 entity) {
                // Parameter positions 1 to 9 follow the column list in the SQL text. Each nullable
                // field binds NULL when absent, and id is always bound as a plain long, so a 0 is
                // caught by nullif.
                statement.bindLong(1, entity.getId());
                if (entity.getUserId() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindText(2, entity.getUserId());
                }
                if (entity.getName() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindText(3, entity.getName());
                }
                final Long _tmp;
                // A null result from the converter stores a NULL time, and SQLite sorts NULL ahead
                // of every value in the ORDER BY time ASC queries below.
                _tmp = DateConverter.INSTANCE.toLong(entity.getTime());
                if (_tmp == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindLong(4, _tmp);
                }
                if (entity.getSessionId() == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindText(5, entity.getSessionId());
                }
                if (entity.getVisitId() == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindText(6, entity.getVisitId());
                }
                final String _tmp_1;
                // Segments and properties are stored as JSON text from the converters. The read
                // helpers feed that text back through fromJson, so each toJson and fromJson pair
                // must stay matched.
                _tmp_1 = ListConverter.INSTANCE.toJson(entity.getSegments());
                if (_tmp_1 == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindText(7, _tmp_1);
                }
                final String _tmp_2;
                _tmp_2 = MapConverter.INSTANCE.toJson(entity.getProperties());
                if (_tmp_2 == null) {
                    statement.bindNull(8);
                } else {
                    statement.bindText(8, _tmp_2);
                }
                if (entity.getWelredorId() == null) {
                    statement.bindNull(9);
                } else {
                    statement.bindText(9, entity.getWelredorId());
                }
            }
        };
        this.updateAdapter = new EntityDeleteOrUpdateAdapter<AnalyticsEvent2>() {
            @Override
            public String createQuery() {
                // The id appears twice, once as parameter 1 to write it back and once as parameter
                // 10 to select the row. Both get the same value, so the key is never changed
                // through this adapter, and an id with no row changes nothing.
                return "UPDATE OR ABORT `events` SET `id` = ?,`userId` = ?,`name` = ?,`time` = ?,`sessionId` = ?,`visitId` = ?,`segments` = ?,`properties` = ?,`welredorId` = ? WHERE `id` = ?";
            }

            @Override
            public void bind(SQLiteStatement statement, AnalyticsEvent2 entity) {
                statement.bindLong(1, entity.getId());
                if (entity.getUserId() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindText(2, entity.getUserId());
                }
                if (entity.getName() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindText(3, entity.getName());
                }
                final Long _tmp;
                _tmp = DateConverter.INSTANCE.toLong(entity.getTime());
                if (_tmp == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindLong(4, _tmp);
                }
                if (entity.getSessionId() == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindText(5, entity.getSessionId());
                }
                if (entity.getVisitId() == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindText(6, entity.getVisitId());
                }
                final String _tmp_1;
                _tmp_1 = ListConverter.INSTANCE.toJson(entity.getSegments());
                if (_tmp_1 == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindText(7, _tmp_1);
                }
                final String _tmp_2;
                _tmp_2 = MapConverter.INSTANCE.toJson(entity.getProperties());
                if (_tmp_2 == null) {
                    statement.bindNull(8);
                } else {
                    statement.bindText(8, _tmp_2);
                }
                if (entity.getWelredorId() == null) {
                    statement.bindNull(9);
                } else {
                    statement.bindText(9, entity.getWelredorId());
                }
                // Binds the WHERE id. For example, an entity with id 42 binds 42 at positions 1
                // and 10, so row 42 is rewritten in place.
                statement.bindLong(10, entity.getId());
            }
        };
    }

    @Override
    public List insertEvents(AnalyticsEvent2 ... events) {
        // Runs as a write inside one transaction, so either all events go in or, on the first
        // failure, none do. The returned list holds one new row id per event.
        return (List)DBUtil.performBlocking(database, false, true, (_connection) -> {
            return this.insertEventsBatch(events, _connection);
        });
    }

    /**
     * Returns the shared immutable empty list from Collections, so adding to the result throws
     * UnsupportedOperationException.
     */
    public static List emptyEventList() {
        return Collections.<AnalyticsEvent2>emptyList();
    }

    @Override
    public int updateEvents(List events) {
        // The boxed count from updateEventsBatch is unboxed here. Events whose id has no row add
        // nothing to it.
        return (int)DBUtil.performBlocking(database, false, true, (_connection) -> {
            return this.updateEventsBatch(events, _connection);
        });
    }

    @Override
    public List insertLimited(int limit, AnalyticsEvent2 ... events) {
        // The limit and events pass unchanged to the inherited insertLimited, and its list is
        // returned as is. Any failure inside it rolls back everything it wrote in this
        // transaction.
        return (List)DBUtil.performBlocking(database, false, true, (_connection) -> {
            return this.fallbackListLimit(limit, events, _connection);
        });
    }

    @Override
    public void trimTo(int id) {
        // performBlocking needs a value from its block, so the Unit is returned and then
        // discarded. trimTo itself returns nothing.
        DBUtil.performBlocking(database, false, true, (_connection) -> {
            this.removeByIdFallback(id, _connection);
            return Unit.INSTANCE;
        });
    }

    @Override
    public void updateTimeAndWelredorId(long id, Date time, String welredorId) {
        // The arguments are reordered to welredorId, time, id to match the helper's parameters,
        // and its null result is ignored.
        DBUtil.performBlocking(database, false, true, (_connection) -> {
            return updateTimeAndWelredorIdQuery(welredorId, time, id, _connection);
        });
    }

    @Override
    public void deleteByUserId(String userId) {
        DBUtil.performBlocking(database, false, true, (_connection) -> {
            // A null userId binds NULL, and userId = NULL is never true in SQL. Such a call
            // deletes nothing and does not remove the rows without a user.
            return deleteByUserIdQuery(userId, _connection);
        });
    }

    @Override
    public int getCount() {
        // Reads outside a transaction. The Integer from countAllQuery is unboxed, and that helper
        // returns 0 rather than null when no row comes back.
        return (Integer)DBUtil.performBlocking(database, true, false, (_connection) -> {
            return countAllQuery(_connection);
        });
    }

    @Override
    public Flowable<Integer> observeCountAllOrNull() {
        // RxRoom re-runs the count and emits again after each change to the events table, so
        // subscribers see the live total. The false flag means no transaction wraps each run.
        return RxRoom.createFlowable(database, false, new String[] {"events"}, (_connection) -> {
            return countAllOrNullQuery(_connection);
        });
    }

    @Override
    public Single<List<AnalyticsEvent2>> observeEventsByUser(String userId) {
        // Events for one user come back oldest first, and rows whose welredorId is 'INVALID' are
        // left out.
        return RxRoom.createSingle(database, true, true, (_connection) -> {
            // Reads inside a transaction. The Single runs the query once per subscription and does
            // not react to later changes to the table.
            return queryByUserQuery(userId, _connection);
        });
    }

    @Override
    public Single<List<AnalyticsEvent2>> observeEventsWithoutUser() {
        // The same one-shot read as observeEventsByUser, but it returns the rows whose userId is
        // NULL, oldest first, with no welredorId filter.
        return RxRoom.createSingle(database, true, true, (_connection) -> {
            return queryWithoutUserQuery(_connection);
        });
    }

    @Override
    public Single<List<AnalyticsEvent2>> observeUnpublishedEvents() {
        // One-shot read of the rows that carry both a user and the 'UNPUBLISHED' marker, oldest
        // first.
        return RxRoom.createSingle(database, true, true, (_connection) -> {
            return queryUnpublishedQuery(_connection);
        });
    }

    @Override
    public Flowable<Integer> observeUnpublishedCount() {
        // Emits the size of the same filter that queryUnpublishedQuery lists, re-evaluated after
        // each change to events, so the count matches what that query would return at that moment.
        return RxRoom.createFlowable(database, false, new String[] {"events"}, (_connection) -> {
            return countUnpublishedQuery(_connection);
        });
    }

    @Override
    public int deleteOldest(int limit) {
        // Deletes up to limit rows with the earliest time inside a write transaction and returns
        // how many were removed. A limit larger than the row count removes them all.
        return (int)DBUtil.performBlocking(database, false, true, (_connection) -> {
            return deleteOldestQuery(limit, _connection);
        });
    }

    @Override
    public Flowable<Integer> observeCountWithoutUser() {
        // Live count of the rows with a NULL userId, emitted again after each change to events.
        return RxRoom.createFlowable(database, false, new String[] {"events"}, (_connection) -> {
            return countWithoutUserQuery(_connection);
        });
    }

    // Runs the base class implementation inside the transaction.
    public final List fallbackListLimit(int limit, AnalyticsEvent2[] events, SQLiteConnection _connection) {
        return super.insertLimited(limit, events);
    }

    // Runs the base class implementation inside the transaction.
    public final Unit removeByIdFallback(int id, SQLiteConnection _connection) {
        super.trimTo(id);
        return Unit.INSTANCE;
    }

    /**
     * insertAndReturnIdsList runs the insert adapter's statement for each event on this connection
     * and returns one row id per event. It relies on the transaction that insertEvents opened
     * around it.
     */
    public final List insertEventsBatch(AnalyticsEvent2[] events, SQLiteConnection _connection) {
        return insertAdapter.insertAndReturnIdsList(_connection, events);
    }

    public final Integer updateEventsBatch(List events, SQLiteConnection _connection) {
        // handleMultiple runs the update statement for each event in the list on this connection
        // and returns the total number of rows changed.
        return updateAdapter.handleMultiple(_connection, events);
    }

    public static Object deleteByUserIdQuery(String userId, SQLiteConnection _connection) {
        // The leading newlines and indentation in the SQL text make no difference to SQLite.
        final String _sql = "\n        DELETE FROM events\n        WHERE userId = ?\n        ";
        final SQLiteStatement _stmt = _connection.prepare(_sql);
        try {
            int _argIndex = 1;
            if (userId == null) {
                _stmt.bindNull(_argIndex);
            } else {
                _stmt.bindText(_argIndex, userId);
            }
            // A single step runs the delete. There is no result row, so the method returns null
            // and the caller ignores it.
            _stmt.step();
            return null;
        } finally {
            // Closing in finally frees the prepared statement even when binding or stepping
            // throws. Each helper below follows the same pattern.
            _stmt.close();
        }
    }

    public static Integer countAllOrNullQuery(SQLiteConnection _connection) {
        final String _sql = "\n        SELECT count(*) from events\n        ";
        final SQLiteStatement _stmt = _connection.prepare(_sql);
        try {
            final Integer _result;
            // count(*) always yields exactly one non-null row, so for this query the null branches
            // are not taken and the value is the row total.
            if (_stmt.step()) {
                final Integer _tmp;
                if (_stmt.isNull(0)) {
                    _tmp = null;
                } else {
                    // The long is narrowed to int, so a count above Integer.MAX_VALUE would wrap
                    // to a negative number.
                    _tmp = (int) (_stmt.getLong(0));
                }
                _result = _tmp;
            } else {
                _result = null;
            }
            return _result;
        } finally {
            _stmt.close();
        }
    }

    /**
     * Uses the same SQL as countAllOrNullQuery but reads the column without a null check and falls
     * back to 0, so getCount can unbox the result.
     */
    public static Integer countAllQuery(SQLiteConnection _connection) {
        final String _sql = "\n        SELECT count(*) from events\n        ";
        final SQLiteStatement _stmt = _connection.prepare(_sql);
        try {
            final Integer _result;
            if (_stmt.step()) {
                final int _tmp;
                _tmp = (int) (_stmt.getLong(0));
                _result = _tmp;
            } else {
                _result = 0;
            }
            return _result;
        } finally {
            _stmt.close();
        }
    }

    public static Integer countUnpublishedQuery(SQLiteConnection _connection) {
        // The filter is the same as in queryUnpublishedQuery, including userId is not NULL. If one
        // is changed without the other, the count and the list disagree.
        final String _sql = "\n        SELECT COUNT(*) from events\n        WHERE welredorId = \'UNPUBLISHED\'\n        AND userId is not NULL\n        ";
        final SQLiteStatement _stmt = _connection.prepare(_sql);
        try {
            final Integer _result;
            if (_stmt.step()) {
                final Integer _tmp;
                if (_stmt.isNull(0)) {
                    _tmp = null;
                } else {
                    _tmp = (int) (_stmt.getLong(0));
                }
                _result = _tmp;
            } else {
                _result = null;
            }
            return _result;
        } finally {
            _stmt.close();
        }
    }

    public static Integer deleteOldestQuery(int limit, SQLiteConnection __connection) {
        // The subquery picks the limit ids with the smallest time, and SQLite orders NULL times
        // first, so rows without a time go before any dated row. For example, times 5, 1, 9, 3
        // with limit 2 delete the rows at 1 and 3 and return 2. A negative limit means no limit in
        // SQLite and deletes every row.
        final String _sql = "\n        DELETE FROM events\n        WHERE id IN ( SELECT id\n                      FROM events\n                      ORDER BY time ASC\n                      LIMIT ?)\n    ";
        final SQLiteStatement _stmt = __connection.prepare(_sql);
        try {
            int _argIndex = 1;
            _stmt.bindLong(_argIndex, limit);
            _stmt.step();
            // Number of rows removed by the statement above.
            return SQLiteConnectionUtil.getTotalChangedRows(__connection);
        } finally {
            _stmt.close();
        }
    }

    public static Integer countWithoutUserQuery(SQLiteConnection _connection) {
        // LIMIT 1 caps the number of result rows, and count(*) returns only one, so the full count
        // of rows without a user comes back, not a value capped at 1.
        final String _sql = "\n        SELECT COUNT(*) FROM events\n        WHERE userId is NULL\n        LIMIT 1\n        ";
        final SQLiteStatement _stmt = _connection.prepare(_sql);
        try {
            final Integer _result;
            if (_stmt.step()) {
                final Integer _tmp;
                if (_stmt.isNull(0)) {
                    _tmp = null;
                } else {
                    _tmp = (int) (_stmt.getLong(0));
                }
                _result = _tmp;
            } else {
                _result = null;
            }
            return _result;
        } finally {
            _stmt.close();
        }
    }

    public static List queryByUserQuery(String userId, SQLiteConnection _connection) {
        // The != test drops rows whose welredorId is NULL as well as 'INVALID', since a
        // comparison with NULL is never true. A null userId returns an empty list.
        final String _sql = "\n        SELECT * from events\n        WHERE userId = ?\n        AND welredorId != \'INVALID\'\n        ORDER BY time ASC\n        ";
        final SQLiteStatement _stmt = _connection.prepare(_sql);
        try {
            int _argIndex = 1;
            if (userId == null) {
                _stmt.bindNull(_argIndex);
            } else {
                _stmt.bindText(_argIndex, userId);
            }
            // Column positions are looked up by name once, before the loop, so the mapping works
            // whatever order SELECT * returns the columns in.
            final int _cursorIndexOfId = SQLiteStatementUtil.getColumnIndex(_stmt, "id");
            final int _cursorIndexOfUserId = SQLiteStatementUtil.getColumnIndex(_stmt, "userId");
            final int _cursorIndexOfName = SQLiteStatementUtil.getColumnIndex(_stmt, "name");
            final int _cursorIndexOfTime = SQLiteStatementUtil.getColumnIndex(_stmt, "time");
            final int _cursorIndexOfSessionId = SQLiteStatementUtil.getColumnIndex(_stmt, "sessionId");
            final int _cursorIndexOfVisitId = SQLiteStatementUtil.getColumnIndex(_stmt, "visitId");
            final int _cursorIndexOfSegments = SQLiteStatementUtil.getColumnIndex(_stmt, "segments");
            final int _cursorIndexOfProperties = SQLiteStatementUtil.getColumnIndex(_stmt, "properties");
            final int _cursorIndexOfWelredorId = SQLiteStatementUtil.getColumnIndex(_stmt, "welredorId");
            final List _result = new ArrayList();
            // Each step moves to the next matching row, and the loop ends when step returns false.
            // If nothing matches, the result is an empty ArrayList, never null.
            while (_stmt.step()) {
                final AnalyticsEvent2 _item;
                final long _tmpId;
                _tmpId = _stmt.getLong(_cursorIndexOfId);
                final String _tmpUserId;
                if (_stmt.isNull(_cursorIndexOfUserId)) {
                    _tmpUserId = null;
                } else {
                    _tmpUserId = _stmt.getText(_cursorIndexOfUserId);
                }
                final String _tmpName;
                if (_stmt.isNull(_cursorIndexOfName)) {
                    _tmpName = null;
                } else {
                    _tmpName = _stmt.getText(_cursorIndexOfName);
                }
                final Date _tmpTime;
                final Long _tmp;
                if (_stmt.isNull(_cursorIndexOfTime)) {
                    _tmp = null;
                } else {
                    _tmp = _stmt.getLong(_cursorIndexOfTime);
                }
                // A NULL time column is passed to toDate as null. It is not turned into 0 here.
                _tmpTime = DateConverter.INSTANCE.toDate(_tmp);
                final String _tmpSessionId;
                if (_stmt.isNull(_cursorIndexOfSessionId)) {
                    _tmpSessionId = null;
                } else {
                    _tmpSessionId = _stmt.getText(_cursorIndexOfSessionId);
                }
                final String _tmpVisitId;
                if (_stmt.isNull(_cursorIndexOfVisitId)) {
                    _tmpVisitId = null;
                } else {
                    _tmpVisitId = _stmt.getText(_cursorIndexOfVisitId);
                }
                final List _tmpSegments;
                final String _tmp_1;
                if (_stmt.isNull(_cursorIndexOfSegments)) {
                    _tmp_1 = null;
                } else {
                    _tmp_1 = _stmt.getText(_cursorIndexOfSegments);
                }
                // The segments JSON written by the adapters is parsed back here. A NULL column
                // passes null to fromJson.
                _tmpSegments = ListConverter.INSTANCE.fromJson(_tmp_1);
                final Map _tmpProperties;
                final String _tmp_2;
                if (_stmt.isNull(_cursorIndexOfProperties)) {
                    _tmp_2 = null;
                } else {
                    _tmp_2 = _stmt.getText(_cursorIndexOfProperties);
                }
                _tmpProperties = MapConverter.INSTANCE.fromJson(_tmp_2);
                final String _tmpWelredorId;
                if (_stmt.isNull(_cursorIndexOfWelredorId)) {
                    _tmpWelredorId = null;
                } else {
                    _tmpWelredorId = _stmt.getText(_cursorIndexOfWelredorId);
                }
                // Constructor arguments follow the column order of the insert: id, userId, name,
                // time, sessionId, visitId, segments, properties, welredorId.
                _item = new AnalyticsEvent2(_tmpId,_tmpUserId,_tmpName,_tmpTime,_tmpSessionId,_tmpVisitId,_tmpSegments,_tmpProperties,_tmpWelredorId);
                _result.add(_item);
            }
            return _result;
        } finally {
            _stmt.close();
        }
    }

    public static Object updateTimeAndWelredorIdQuery(String welredorId, Date time, long id,
            SQLiteConnection _connection) {
        // Only welredorId and time change. Every other column of the row is kept.
        final String _sql = "\n        UPDATE events\n        SET welredorId = ?, time = ?\n        WHERE id = ?\n        ";
        final SQLiteStatement _stmt = _connection.prepare(_sql);
        try {
            // Parameter order is welredorId, time, id, as in the SQL text. The indexes are set by
            // hand and must follow any change to that text.
            int _argIndex = 1;
            if (welredorId == null) {
                _stmt.bindNull(_argIndex);
            } else {
                _stmt.bindText(_argIndex, welredorId);
            }
            _argIndex = 2;
            final Long _tmp;
            // The Date goes through the same DateConverter as the adapters, so the updated time
            // sorts consistently with inserted times in the ORDER BY time queries.
            _tmp = DateConverter.INSTANCE.toLong(time);
            if (_tmp == null) {
                _stmt.bindNull(_argIndex);
            } else {
                _stmt.bindLong(_argIndex, _tmp);
            }
            _argIndex = 3;
            _stmt.bindLong(_argIndex, id);
            // An id with no row updates nothing and raises no error.
            _stmt.step();
            return null;
        } finally {
            _stmt.close();
        }
    }

    public static List queryWithoutUserQuery(SQLiteConnection _connection) {
        // Includes every welredorId, even 'INVALID' or NULL, unlike queryByUserQuery. Rows with a
        // NULL time come first.
        final String _sql = "\n        SELECT * FROM events\n        WHERE userId is NULL\n        ORDER BY time ASC\n        ";
        final SQLiteStatement _stmt = _connection.prepare(_sql);
        try {
            // From here to the end of the loop, the row-to-event mapping is the same as in
            // queryByUserQuery and queryUnpublishedQuery. A column change must be made in all
            // three of these and in both adapters.
            final int _cursorIndexOfId = SQLiteStatementUtil.getColumnIndex(_stmt, "id");
            final int _cursorIndexOfUserId = SQLiteStatementUtil.getColumnIndex(_stmt, "userId");
            final int _cursorIndexOfName = SQLiteStatementUtil.getColumnIndex(_stmt, "name");
            final int _cursorIndexOfTime = SQLiteStatementUtil.getColumnIndex(_stmt, "time");
            final int _cursorIndexOfSessionId = SQLiteStatementUtil.getColumnIndex(_stmt, "sessionId");
            final int _cursorIndexOfVisitId = SQLiteStatementUtil.getColumnIndex(_stmt, "visitId");
            final int _cursorIndexOfSegments = SQLiteStatementUtil.getColumnIndex(_stmt, "segments");
            final int _cursorIndexOfProperties = SQLiteStatementUtil.getColumnIndex(_stmt, "properties");
            final int _cursorIndexOfWelredorId = SQLiteStatementUtil.getColumnIndex(_stmt, "welredorId");
            final List _result = new ArrayList();
            while (_stmt.step()) {
                final AnalyticsEvent2 _item;
                final long _tmpId;
                _tmpId = _stmt.getLong(_cursorIndexOfId);
                final String _tmpUserId;
                if (_stmt.isNull(_cursorIndexOfUserId)) {
                    _tmpUserId = null;
                } else {
                    _tmpUserId = _stmt.getText(_cursorIndexOfUserId);
                }
                final String _tmpName;
                if (_stmt.isNull(_cursorIndexOfName)) {
                    _tmpName = null;
                } else {
                    _tmpName = _stmt.getText(_cursorIndexOfName);
                }
                final Date _tmpTime;
                final Long _tmp;
                if (_stmt.isNull(_cursorIndexOfTime)) {
                    _tmp = null;
                } else {
                    _tmp = _stmt.getLong(_cursorIndexOfTime);
                }
                _tmpTime = DateConverter.INSTANCE.toDate(_tmp);
                final String _tmpSessionId;
                if (_stmt.isNull(_cursorIndexOfSessionId)) {
                    _tmpSessionId = null;
                } else {
                    _tmpSessionId = _stmt.getText(_cursorIndexOfSessionId);
                }
                final String _tmpVisitId;
                if (_stmt.isNull(_cursorIndexOfVisitId)) {
                    _tmpVisitId = null;
                } else {
                    _tmpVisitId = _stmt.getText(_cursorIndexOfVisitId);
                }
                final List _tmpSegments;
                final String _tmp_1;
                if (_stmt.isNull(_cursorIndexOfSegments)) {
                    _tmp_1 = null;
                } else {
                    _tmp_1 = _stmt.getText(_cursorIndexOfSegments);
                }
                _tmpSegments = ListConverter.INSTANCE.fromJson(_tmp_1);
                final Map _tmpProperties;
                final String _tmp_2;
                if (_stmt.isNull(_cursorIndexOfProperties)) {
                    _tmp_2 = null;
                } else {
                    _tmp_2 = _stmt.getText(_cursorIndexOfProperties);
                }
                // The properties JSON is parsed back by the same converter that wrote it in the
                // adapters.
                _tmpProperties = MapConverter.INSTANCE.fromJson(_tmp_2);
                final String _tmpWelredorId;
                if (_stmt.isNull(_cursorIndexOfWelredorId)) {
                    _tmpWelredorId = null;
                } else {
                    _tmpWelredorId = _stmt.getText(_cursorIndexOfWelredorId);
                }
                _item = new AnalyticsEvent2(_tmpId,_tmpUserId,_tmpName,_tmpTime,_tmpSessionId,_tmpVisitId,_tmpSegments,_tmpProperties,_tmpWelredorId);
                _result.add(_item);
            }
            return _result;
        } finally {
            _stmt.close();
        }
    }

    public static List queryUnpublishedQuery(SQLiteConnection _connection) {
        // Rows need both the 'UNPUBLISHED' marker and a non-null userId. A NULL welredorId is
        // never matched.
        final String _sql = "\n        SELECT * from events\n        WHERE welredorId = \'UNPUBLISHED\'\n        AND userId is not NULL\n        ORDER BY time ASC\n        ";
        final SQLiteStatement _stmt = _connection.prepare(_sql);
        try {
            final int _cursorIndexOfId = SQLiteStatementUtil.getColumnIndex(_stmt, "id");
            final int _cursorIndexOfUserId = SQLiteStatementUtil.getColumnIndex(_stmt, "userId");
            final int _cursorIndexOfName = SQLiteStatementUtil.getColumnIndex(_stmt, "name");
            final int _cursorIndexOfTime = SQLiteStatementUtil.getColumnIndex(_stmt, "time");
            final int _cursorIndexOfSessionId = SQLiteStatementUtil.getColumnIndex(_stmt, "sessionId");
            final int _cursorIndexOfVisitId = SQLiteStatementUtil.getColumnIndex(_stmt, "visitId");
            final int _cursorIndexOfSegments = SQLiteStatementUtil.getColumnIndex(_stmt, "segments");
            final int _cursorIndexOfProperties = SQLiteStatementUtil.getColumnIndex(_stmt, "properties");
            final int _cursorIndexOfWelredorId = SQLiteStatementUtil.getColumnIndex(_stmt, "welredorId");
            final List _result = new ArrayList();
            // Rows arrive in ascending time, so the list runs oldest first, with any rows lacking
            // a time at the front.
            while (_stmt.step()) {
                final AnalyticsEvent2 _item;
                final long _tmpId;
                _tmpId = _stmt.getLong(_cursorIndexOfId);
                final String _tmpUserId;
                if (_stmt.isNull(_cursorIndexOfUserId)) {
                    _tmpUserId = null;
                } else {
                    _tmpUserId = _stmt.getText(_cursorIndexOfUserId);
                }
                final String _tmpName;
                if (_stmt.isNull(_cursorIndexOfName)) {
                    _tmpName = null;
                } else {
                    _tmpName = _stmt.getText(_cursorIndexOfName);
                }
                final Date _tmpTime;
                final Long _tmp;
                if (_stmt.isNull(_cursorIndexOfTime)) {
                    _tmp = null;
                } else {
                    _tmp = _stmt.getLong(_cursorIndexOfTime);
                }
                _tmpTime = DateConverter.INSTANCE.toDate(_tmp);
                final String _tmpSessionId;
                if (_stmt.isNull(_cursorIndexOfSessionId)) {
                    _tmpSessionId = null;
                } else {
                    _tmpSessionId = _stmt.getText(_cursorIndexOfSessionId);
                }
                final String _tmpVisitId;
                if (_stmt.isNull(_cursorIndexOfVisitId)) {
                    _tmpVisitId = null;
                } else {
                    _tmpVisitId = _stmt.getText(_cursorIndexOfVisitId);
                }
                final List _tmpSegments;
                final String _tmp_1;
                if (_stmt.isNull(_cursorIndexOfSegments)) {
                    _tmp_1 = null;
                } else {
                    _tmp_1 = _stmt.getText(_cursorIndexOfSegments);
                }
                _tmpSegments = ListConverter.INSTANCE.fromJson(_tmp_1);
                final Map _tmpProperties;
                final String _tmp_2;
                if (_stmt.isNull(_cursorIndexOfProperties)) {
                    _tmp_2 = null;
                } else {
                    _tmp_2 = _stmt.getText(_cursorIndexOfProperties);
                }
                _tmpProperties = MapConverter.INSTANCE.fromJson(_tmp_2);
                final String _tmpWelredorId;
                if (_stmt.isNull(_cursorIndexOfWelredorId)) {
                    _tmpWelredorId = null;
                } else {
                    _tmpWelredorId = _stmt.getText(_cursorIndexOfWelredorId);
                }
                // The WHERE clause requires a non-null userId and welredorId 'UNPUBLISHED', so
                // each event built here carries both.
                _item = new AnalyticsEvent2(_tmpId,_tmpUserId,_tmpName,_tmpTime,_tmpSessionId,_tmpVisitId,_tmpSegments,_tmpProperties,_tmpWelredorId);
                _result.add(_item);
            }
            return _result;
        } finally {
            _stmt.close();
        }
    }
}
