/*
 * Stores and reads tracked event rows in the elronex_tracked_events table through one Room
 * database handle. Each write first checks that it is not inside a suspending transaction, then
 * runs one statement in its own transaction and commits only if that statement finishes, so a
 * thrown error rolls the change back. Each read binds its filters into a pooled query, walks the
 * cursor and copies all fourteen columns into a new TableBannerTrackEvent per row. The insert and
 * update adapters and the four shared statements are built once in the constructor and reused by
 * every call, so column lists, bind positions and the readers' column names must stay in step.
 */
package com.elronex.database;

import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Silences unchecked and deprecation warnings for the whole class; this has no effect at run time.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class TableBannerTrackEventDao_Impl implements TableBannerTrackEventDao {
  // Database handle used by every method. It supplies the transactions, the suspending-transaction
  // check and the query call the readers use.
  private final RoomDatabase __db;

  // Holds the INSERT statement and the binding that copies an entity into it; insert reuses this
  // one adapter on every call.
  private final EntityInsertionAdapter<TableBannerTrackEvent> __insertionAdapterOfTableBannerTrackEvent;

  // Holds the UPDATE statement and its binding; it locates the row by id, so an entity whose id
  // matches no row changes nothing.
  private final EntityDeletionOrUpdateAdapter<TableBannerTrackEvent> __updateAdapterOfTableBannerTrackEvent;

  // Reusable statement that bumps the counter for every row with a given eventId. Each use must be
  // paired as acquire, bind, execute, release.
  private final SharedSQLiteStatement __preparedStmtOfIncreaseCount;

  // Reusable statement that bumps the counter only where eventId, eventProperty and
  // eventPropertyValue all match.
  private final SharedSQLiteStatement __preparedStmtOfIncreaseCountWithProperty;

  // Reusable statement that empties the table; it takes no arguments.
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  // Reusable statement that deletes rows older than a number of days; that number is its only
  // argument.
  private final SharedSQLiteStatement __preparedStmtOfDeleteDataBasedOnRetentionDays;

  // Ties each adapter and shared statement to the same database handle; no statement is executed
  // here.
  public TableBannerTrackEventDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfTableBannerTrackEvent = new EntityInsertionAdapter<TableBannerTrackEvent>(__db) {
      @Override
      public String createQuery() {
        // The column list fixes bind positions 1 to 14 for bind below. nullif(?, 0) turns a bound
        // id of 0 into NULL, so an entity whose id is still 0 is not stored with a literal 0 key;
        // an id of 12 is stored as 12. OR ABORT makes a constraint violation abort this statement
        // and throw, and insert then rolls back.
        return "INSERT OR ABORT INTO `elronex_tracked_events` (`id`,`bannerId`,`eventId`,`relation`,`property`,`value`,`fromValue`,`toValue`,`count`,`createdDateTime`,`updatedDateTime`,`eventPropertyRelation`,`eventProperty`,`eventPropertyValue`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TableBannerTrackEvent value) {
        // Position 1 is the id. With the nullif in the SQL, an id of 0 goes in as NULL and any
        // other value goes in unchanged.
        stmt.bindLong(1, value.getId());
        // Each nullable string binds SQL NULL when the field is null, because bindString takes
        // only a non-null value. The same pattern repeats for positions 2 through 14.
        if (value.getBannerId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getBannerId());
        }
        if (value.getEventId() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getEventId());
        }
        if (value.getRelation() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getRelation());
        }
        if (value.getProperty() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getProperty());
        }
        if (value.getValue() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getValue());
        }
        if (value.getFromValue() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getFromValue());
        }
        if (value.getToValue() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getToValue());
        }
        // count is a primitive int, so it has no null branch and is always bound as a number.
        // Positions 10 to 14 must keep following the column order of the INSERT list.
        stmt.bindLong(9, value.getCount());
        if (value.getCreatedDateTime() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getCreatedDateTime());
        }
        if (value.getUpdatedDateTime() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getUpdatedDateTime());
        }
        if (value.getEventPropertyRelation() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getEventPropertyRelation());
        }
        if (value.getEventProperty() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getEventProperty());
        }
        if (value.getEventPropertyValue() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getEventPropertyValue());
        }
      }
    };
    this.__updateAdapterOfTableBannerTrackEvent = new EntityDeletionOrUpdateAdapter<TableBannerTrackEvent>(__db) {
      @Override
      public String createQuery() {
        // Writes all fourteen columns of the row whose id equals parameter 15. Setting id to the
        // entity's own id leaves the key unchanged. OR ABORT throws on a constraint violation,
        // such as a duplicate unique value, and update then rolls back.
        return "UPDATE OR ABORT `elronex_tracked_events` SET `id` = ?,`bannerId` = ?,`eventId` = ?,`relation` = ?,`property` = ?,`value` = ?,`fromValue` = ?,`toValue` = ?,`count` = ?,`createdDateTime` = ?,`updatedDateTime` = ?,`eventPropertyRelation` = ?,`eventProperty` = ?,`eventPropertyValue` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TableBannerTrackEvent value) {
        // Position 1 sets the id column. It is the same value bound at position 15, so the row
        // keeps its key.
        stmt.bindLong(1, value.getId());
        if (value.getBannerId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getBannerId());
        }
        if (value.getEventId() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getEventId());
        }
        if (value.getRelation() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getRelation());
        }
        if (value.getProperty() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getProperty());
        }
        if (value.getValue() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getValue());
        }
        if (value.getFromValue() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getFromValue());
        }
        if (value.getToValue() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getToValue());
        }
        // Position 9 carries the counter exactly as held in the entity. This overwrites any
        // increments made in the table since the entity was read.
        stmt.bindLong(9, value.getCount());
        if (value.getCreatedDateTime() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getCreatedDateTime());
        }
        if (value.getUpdatedDateTime() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getUpdatedDateTime());
        }
        if (value.getEventPropertyRelation() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getEventPropertyRelation());
        }
        if (value.getEventProperty() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getEventProperty());
        }
        if (value.getEventPropertyValue() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getEventPropertyValue());
        }
        // Position 15 fills the WHERE clause. For an entity with id 7, the statement rewrites only
        // the row whose id is 7.
        stmt.bindLong(15, value.getId());
      }
    };
    this.__preparedStmtOfIncreaseCount = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Parameter 1 is the new updatedDateTime and parameter 2 the eventId. Every row with that
        // eventId is changed, one per banner if there are several. For example, two matching rows
        // with counts 2 and 5 become 3 and 6 and both get the same timestamp. If no row matches,
        // nothing happens and no error is raised.
        return "UPDATE elronex_tracked_events SET count = count + 1, updatedDateTime = ? WHERE eventId = ?";
      }
    };
    this.__preparedStmtOfIncreaseCountWithProperty = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Same bump as above, but narrowed to rows whose eventProperty and eventPropertyValue also
        // equal parameters 3 and 4. Rows of that event with any other property values keep their
        // counts.
        return "UPDATE elronex_tracked_events SET count = count + 1, updatedDateTime = ? WHERE eventId = ? AND eventProperty = ? AND eventPropertyValue = ?";
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Removes every row and leaves the table itself in place.
        return "DELETE FROM elronex_tracked_events";
      }
    };
    this.__preparedStmtOfDeleteDataBasedOnRetentionDays = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Builds the cutoff from the day count. With days = 30, the modifier text is '-30 days',
        // datetime gives the UTC time 30 days ago, and strftime renders it as 'YYYY-MM-DD
        // HH:MM:SS'. The <= is a text comparison, so it orders by time only if createdDateTime is
        // stored in that same format and in UTC. With days = 0 the cutoff is now, and every row
        // created up to this moment is deleted.
        return "DELETE FROM elronex_tracked_events WHERE createdDateTime <= strftime('%Y-%m-%d %H:%M:%S', datetime('now', '-' || ? || ' days'))";
      }
    };
  }

  @Override
  public void insert(final TableBannerTrackEvent logs) {
    // Throws if called from a coroutine that holds a suspending Room transaction, where a blocking
    // call here could deadlock.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfTableBannerTrackEvent.insert(logs);
      // Marks the transaction to commit. This is reached only when the insert above returned
      // normally.
      __db.setTransactionSuccessful();
    } finally {
      // Runs on both paths, committing after success or rolling back after an exception, so no
      // transaction is left open.
      __db.endTransaction();
    }
  }

  @Override
  public void update(final TableBannerTrackEvent log) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Binds the entity and executes the UPDATE. An id that matches no row simply changes zero
      // rows.
      __updateAdapterOfTableBannerTrackEvent.handle(log);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void increaseCount(final String eventId, final String updatedDateTime) {
    __db.assertNotSuspendingTransaction();
    // Takes the shared compiled statement for this call. It must be released below before another
    // call can reuse that same instance.
    final SupportSQLiteStatement _stmt = __preparedStmtOfIncreaseCount.acquire();
    // Binding order follows the SQL, not the parameter list, so swapping these two positions would
    // search by the timestamp instead.
    if (updatedDateTime == null) {
      _stmt.bindNull(1);
    } else {
      _stmt.bindString(1, updatedDateTime);
    }
    // A null eventId binds SQL NULL. Because `eventId = NULL` is never true, the update then
    // changes no rows.
    if (eventId == null) {
      _stmt.bindNull(2);
    } else {
      _stmt.bindString(2, eventId);
    }
    // The transaction starts only after binding, so binding work is not inside it; only the UPDATE
    // is.
    __db.beginTransaction();
    try {
      // Executes the UPDATE; the number of affected rows it returns is discarded.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Releases the statement after the transaction ends, in finally, so the shared instance is
      // freed even when execution throws.
      __preparedStmtOfIncreaseCount.release(_stmt);
    }
  }

  @Override
  public void increaseCount(final String eventId, final String updatedDateTime,
      final String eventProperty, final String eventPropertyValue) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfIncreaseCountWithProperty.acquire();
    if (updatedDateTime == null) {
      _stmt.bindNull(1);
    } else {
      _stmt.bindString(1, updatedDateTime);
    }
    if (eventId == null) {
      _stmt.bindNull(2);
    } else {
      _stmt.bindString(2, eventId);
    }
    // A null eventProperty or eventPropertyValue makes its equality test never true, so the call
    // changes no rows.
    if (eventProperty == null) {
      _stmt.bindNull(3);
    } else {
      _stmt.bindString(3, eventProperty);
    }
    if (eventPropertyValue == null) {
      _stmt.bindNull(4);
    } else {
      _stmt.bindString(4, eventPropertyValue);
    }
    // Same commit-or-rollback pattern as the other writes; the acquired statement is already bound
    // at this point.
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Releases the property-filtered statement in finally, after the transaction has ended on
      // either path.
      __preparedStmtOfIncreaseCountWithProperty.release(_stmt);
    }
  }

  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    // The statement has no placeholders, so it goes straight from acquire to execute.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Releases the shared delete statement even if the delete threw.
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public void deleteDataBasedOnRetentionDays(final int days) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteDataBasedOnRetentionDays.acquire();
    // The number is bound as an integer; the SQL's || turns it into text, so 7 becomes '-7 days'
    // in the modifier.
    _stmt.bindLong(1, days);
    __db.beginTransaction();
    try {
      // Executes the DELETE inside the transaction; the count of removed rows is not kept.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteDataBasedOnRetentionDays.release(_stmt);
    }
  }

  @Override
  public List<TableBannerTrackEvent> getAll() {
    // SQLite identifiers are not case-sensitive, so ORDER BY Id sorts by the id column.
    final String _sql = "SELECT * FROM elronex_tracked_events ORDER BY Id ASC";
    // Takes a pooled query object sized for zero arguments. It must be released after the cursor
    // is closed, which the finally block does.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // Reads run outside any transaction, unlike the write methods; the assertion just before still
    // forbids use within a suspending transaction.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are looked up by name once per query. A missing column makes
      // getColumnIndexOrThrow throw, so renaming a column needs the same change in every reader
      // here.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfBannerId = CursorUtil.getColumnIndexOrThrow(_cursor, "bannerId");
      final int _cursorIndexOfEventId = CursorUtil.getColumnIndexOrThrow(_cursor, "eventId");
      final int _cursorIndexOfRelation = CursorUtil.getColumnIndexOrThrow(_cursor, "relation");
      final int _cursorIndexOfProperty = CursorUtil.getColumnIndexOrThrow(_cursor, "property");
      final int _cursorIndexOfValue = CursorUtil.getColumnIndexOrThrow(_cursor, "value");
      final int _cursorIndexOfFromValue = CursorUtil.getColumnIndexOrThrow(_cursor, "fromValue");
      final int _cursorIndexOfToValue = CursorUtil.getColumnIndexOrThrow(_cursor, "toValue");
      final int _cursorIndexOfCount = CursorUtil.getColumnIndexOrThrow(_cursor, "count");
      final int _cursorIndexOfCreatedDateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "createdDateTime");
      final int _cursorIndexOfUpdatedDateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "updatedDateTime");
      final int _cursorIndexOfEventPropertyRelation = CursorUtil.getColumnIndexOrThrow(_cursor, "eventPropertyRelation");
      final int _cursorIndexOfEventProperty = CursorUtil.getColumnIndexOrThrow(_cursor, "eventProperty");
      final int _cursorIndexOfEventPropertyValue = CursorUtil.getColumnIndexOrThrow(_cursor, "eventPropertyValue");
      // The list is sized to the cursor's row count before the loop, so it does not need to grow
      // while rows are added.
      final List<TableBannerTrackEvent> _result = new ArrayList<TableBannerTrackEvent>(_cursor.getCount());
      // Each pass builds a fresh entity from the current row, so no two list items share an
      // object.
      while(_cursor.moveToNext()) {
        final TableBannerTrackEvent _item;
        _item = new TableBannerTrackEvent();
        final int _tmpId;
        // id and count are read as int, matching their int getters and setters.
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _item.setId(_tmpId);
        final String _tmpBannerId;
        // A SQL NULL becomes a null field rather than a string; the same check guards every string
        // column below.
        if (_cursor.isNull(_cursorIndexOfBannerId)) {
          _tmpBannerId = null;
        } else {
          _tmpBannerId = _cursor.getString(_cursorIndexOfBannerId);
        }
        _item.setBannerId(_tmpBannerId);
        final String _tmpEventId;
        if (_cursor.isNull(_cursorIndexOfEventId)) {
          _tmpEventId = null;
        } else {
          _tmpEventId = _cursor.getString(_cursorIndexOfEventId);
        }
        _item.setEventId(_tmpEventId);
        final String _tmpRelation;
        if (_cursor.isNull(_cursorIndexOfRelation)) {
          _tmpRelation = null;
        } else {
          _tmpRelation = _cursor.getString(_cursorIndexOfRelation);
        }
        _item.setRelation(_tmpRelation);
        final String _tmpProperty;
        if (_cursor.isNull(_cursorIndexOfProperty)) {
          _tmpProperty = null;
        } else {
          _tmpProperty = _cursor.getString(_cursorIndexOfProperty);
        }
        _item.setProperty(_tmpProperty);
        final String _tmpValue;
        if (_cursor.isNull(_cursorIndexOfValue)) {
          _tmpValue = null;
        } else {
          _tmpValue = _cursor.getString(_cursorIndexOfValue);
        }
        _item.setValue(_tmpValue);
        final String _tmpFromValue;
        if (_cursor.isNull(_cursorIndexOfFromValue)) {
          _tmpFromValue = null;
        } else {
          _tmpFromValue = _cursor.getString(_cursorIndexOfFromValue);
        }
        _item.setFromValue(_tmpFromValue);
        final String _tmpToValue;
        if (_cursor.isNull(_cursorIndexOfToValue)) {
          _tmpToValue = null;
        } else {
          _tmpToValue = _cursor.getString(_cursorIndexOfToValue);
        }
        _item.setToValue(_tmpToValue);
        final int _tmpCount;
        // count has no null check and is read straight as an int.
        _tmpCount = _cursor.getInt(_cursorIndexOfCount);
        _item.setCount(_tmpCount);
        final String _tmpCreatedDateTime;
        if (_cursor.isNull(_cursorIndexOfCreatedDateTime)) {
          _tmpCreatedDateTime = null;
        } else {
          _tmpCreatedDateTime = _cursor.getString(_cursorIndexOfCreatedDateTime);
        }
        _item.setCreatedDateTime(_tmpCreatedDateTime);
        final String _tmpUpdatedDateTime;
        if (_cursor.isNull(_cursorIndexOfUpdatedDateTime)) {
          _tmpUpdatedDateTime = null;
        } else {
          _tmpUpdatedDateTime = _cursor.getString(_cursorIndexOfUpdatedDateTime);
        }
        _item.setUpdatedDateTime(_tmpUpdatedDateTime);
        final String _tmpEventPropertyRelation;
        if (_cursor.isNull(_cursorIndexOfEventPropertyRelation)) {
          _tmpEventPropertyRelation = null;
        } else {
          _tmpEventPropertyRelation = _cursor.getString(_cursorIndexOfEventPropertyRelation);
        }
        _item.setEventPropertyRelation(_tmpEventPropertyRelation);
        final String _tmpEventProperty;
        if (_cursor.isNull(_cursorIndexOfEventProperty)) {
          _tmpEventProperty = null;
        } else {
          _tmpEventProperty = _cursor.getString(_cursorIndexOfEventProperty);
        }
        _item.setEventProperty(_tmpEventProperty);
        final String _tmpEventPropertyValue;
        if (_cursor.isNull(_cursorIndexOfEventPropertyValue)) {
          _tmpEventPropertyValue = null;
        } else {
          _tmpEventPropertyValue = _cursor.getString(_cursorIndexOfEventPropertyValue);
        }
        _item.setEventPropertyValue(_tmpEventPropertyValue);
        // Rows are appended in cursor order, which here is ascending id.
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed before the pooled query is released; both happen even if mapping a
      // row throws.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<TableBannerTrackEvent> getBannerTrackEvent(final String bannerId,
      final String eventId, final String property, final String value, final String relation,
      final String fromValue, final String toValue) {
    // Seven placeholders in the order bannerId, eventId, property, value, relation, fromValue,
    // toValue. Note that relation comes fifth here, while the table stores it as the fourth
    // column.
    final String _sql = "SELECT * FROM elronex_tracked_events WHERE bannerId = ? AND eventId = ? AND property = ? AND value = ? AND relation = ? AND fromValue = ? AND toValue = ?";
    // The argument count passed here must equal the number of placeholders, seven, or binding
    // position 7 would fall outside the query.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 7);
    if (bannerId == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, bannerId);
    }
    if (eventId == null) {
      _statement.bindNull(2);
    } else {
      _statement.bindString(2, eventId);
    }
    if (property == null) {
      _statement.bindNull(3);
    } else {
      _statement.bindString(3, property);
    }
    if (value == null) {
      _statement.bindNull(4);
    } else {
      _statement.bindString(4, value);
    }
    // Position 5 is relation, following the WHERE clause order rather than the column order of the
    // INSERT.
    if (relation == null) {
      _statement.bindNull(5);
    } else {
      _statement.bindString(5, relation);
    }
    if (fromValue == null) {
      _statement.bindNull(6);
    } else {
      _statement.bindString(6, fromValue);
    }
    if (toValue == null) {
      _statement.bindNull(7);
    } else {
      _statement.bindString(7, toValue);
    }
    // The suspending-transaction check runs after binding, just before the query; an exception
    // there still skips the cursor entirely.
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfBannerId = CursorUtil.getColumnIndexOrThrow(_cursor, "bannerId");
      final int _cursorIndexOfEventId = CursorUtil.getColumnIndexOrThrow(_cursor, "eventId");
      final int _cursorIndexOfRelation = CursorUtil.getColumnIndexOrThrow(_cursor, "relation");
      final int _cursorIndexOfProperty = CursorUtil.getColumnIndexOrThrow(_cursor, "property");
      final int _cursorIndexOfValue = CursorUtil.getColumnIndexOrThrow(_cursor, "value");
      final int _cursorIndexOfFromValue = CursorUtil.getColumnIndexOrThrow(_cursor, "fromValue");
      final int _cursorIndexOfToValue = CursorUtil.getColumnIndexOrThrow(_cursor, "toValue");
      final int _cursorIndexOfCount = CursorUtil.getColumnIndexOrThrow(_cursor, "count");
      final int _cursorIndexOfCreatedDateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "createdDateTime");
      final int _cursorIndexOfUpdatedDateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "updatedDateTime");
      final int _cursorIndexOfEventPropertyRelation = CursorUtil.getColumnIndexOrThrow(_cursor, "eventPropertyRelation");
      final int _cursorIndexOfEventProperty = CursorUtil.getColumnIndexOrThrow(_cursor, "eventProperty");
      final int _cursorIndexOfEventPropertyValue = CursorUtil.getColumnIndexOrThrow(_cursor, "eventPropertyValue");
      // Pre-sized to the number of matches; with no match the loop never runs and an empty list is
      // returned.
      final List<TableBannerTrackEvent> _result = new ArrayList<TableBannerTrackEvent>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final TableBannerTrackEvent _item;
        _item = new TableBannerTrackEvent();
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _item.setId(_tmpId);
        final String _tmpBannerId;
        if (_cursor.isNull(_cursorIndexOfBannerId)) {
          _tmpBannerId = null;
        } else {
          _tmpBannerId = _cursor.getString(_cursorIndexOfBannerId);
        }
        _item.setBannerId(_tmpBannerId);
        final String _tmpEventId;
        if (_cursor.isNull(_cursorIndexOfEventId)) {
          _tmpEventId = null;
        } else {
          _tmpEventId = _cursor.getString(_cursorIndexOfEventId);
        }
        _item.setEventId(_tmpEventId);
        final String _tmpRelation;
        if (_cursor.isNull(_cursorIndexOfRelation)) {
          _tmpRelation = null;
        } else {
          _tmpRelation = _cursor.getString(_cursorIndexOfRelation);
        }
        _item.setRelation(_tmpRelation);
        final String _tmpProperty;
        if (_cursor.isNull(_cursorIndexOfProperty)) {
          _tmpProperty = null;
        } else {
          _tmpProperty = _cursor.getString(_cursorIndexOfProperty);
        }
        _item.setProperty(_tmpProperty);
        final String _tmpValue;
        if (_cursor.isNull(_cursorIndexOfValue)) {
          _tmpValue = null;
        } else {
          _tmpValue = _cursor.getString(_cursorIndexOfValue);
        }
        _item.setValue(_tmpValue);
        final String _tmpFromValue;
        if (_cursor.isNull(_cursorIndexOfFromValue)) {
          _tmpFromValue = null;
        } else {
          _tmpFromValue = _cursor.getString(_cursorIndexOfFromValue);
        }
        _item.setFromValue(_tmpFromValue);
        final String _tmpToValue;
        if (_cursor.isNull(_cursorIndexOfToValue)) {
          _tmpToValue = null;
        } else {
          _tmpToValue = _cursor.getString(_cursorIndexOfToValue);
        }
        _item.setToValue(_tmpToValue);
        final int _tmpCount;
        _tmpCount = _cursor.getInt(_cursorIndexOfCount);
        _item.setCount(_tmpCount);
        final String _tmpCreatedDateTime;
        if (_cursor.isNull(_cursorIndexOfCreatedDateTime)) {
          _tmpCreatedDateTime = null;
        } else {
          _tmpCreatedDateTime = _cursor.getString(_cursorIndexOfCreatedDateTime);
        }
        _item.setCreatedDateTime(_tmpCreatedDateTime);
        final String _tmpUpdatedDateTime;
        if (_cursor.isNull(_cursorIndexOfUpdatedDateTime)) {
          _tmpUpdatedDateTime = null;
        } else {
          _tmpUpdatedDateTime = _cursor.getString(_cursorIndexOfUpdatedDateTime);
        }
        _item.setUpdatedDateTime(_tmpUpdatedDateTime);
        final String _tmpEventPropertyRelation;
        if (_cursor.isNull(_cursorIndexOfEventPropertyRelation)) {
          _tmpEventPropertyRelation = null;
        } else {
          _tmpEventPropertyRelation = _cursor.getString(_cursorIndexOfEventPropertyRelation);
        }
        _item.setEventPropertyRelation(_tmpEventPropertyRelation);
        final String _tmpEventProperty;
        if (_cursor.isNull(_cursorIndexOfEventProperty)) {
          _tmpEventProperty = null;
        } else {
          _tmpEventProperty = _cursor.getString(_cursorIndexOfEventProperty);
        }
        _item.setEventProperty(_tmpEventProperty);
        final String _tmpEventPropertyValue;
        if (_cursor.isNull(_cursorIndexOfEventPropertyValue)) {
          _tmpEventPropertyValue = null;
        } else {
          _tmpEventPropertyValue = _cursor.getString(_cursorIndexOfEventPropertyValue);
        }
        _item.setEventPropertyValue(_tmpEventPropertyValue);
        _result.add(_item);
      }
      // Returned rows come in whatever order SQLite yields, since the query has no ORDER BY.
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<TableBannerTrackEvent> getBannerTrackEvent(final String bannerId,
      final String eventId, final String property, final String value, final String relation,
      final String fromValue, final String toValue, final String eventPropertyRelation,
      final String eventProperty, final String eventPropertyValue) {
    // Ten placeholders. The first seven follow the same order as the shorter overload, and the
    // three event-property columns fill positions 8, 9 and 10.
    final String _sql = "SELECT * FROM elronex_tracked_events WHERE bannerId = ? AND eventId = ? AND property = ? AND value = ? AND relation = ? AND fromValue = ? AND toValue = ? AND eventPropertyRelation = ? AND eventProperty = ? AND eventPropertyValue = ?";
    // Sized for ten arguments, matching the placeholders above.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 10);
    if (bannerId == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, bannerId);
    }
    if (eventId == null) {
      _statement.bindNull(2);
    } else {
      _statement.bindString(2, eventId);
    }
    if (property == null) {
      _statement.bindNull(3);
    } else {
      _statement.bindString(3, property);
    }
    if (value == null) {
      _statement.bindNull(4);
    } else {
      _statement.bindString(4, value);
    }
    if (relation == null) {
      _statement.bindNull(5);
    } else {
      _statement.bindString(5, relation);
    }
    if (fromValue == null) {
      _statement.bindNull(6);
    } else {
      _statement.bindString(6, fromValue);
    }
    if (toValue == null) {
      _statement.bindNull(7);
    } else {
      _statement.bindString(7, toValue);
    }
    // Positions 8 to 10 bind the event-property filters in the order the WHERE clause lists them.
    if (eventPropertyRelation == null) {
      _statement.bindNull(8);
    } else {
      _statement.bindString(8, eventPropertyRelation);
    }
    if (eventProperty == null) {
      _statement.bindNull(9);
    } else {
      _statement.bindString(9, eventProperty);
    }
    if (eventPropertyValue == null) {
      _statement.bindNull(10);
    } else {
      _statement.bindString(10, eventPropertyValue);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfBannerId = CursorUtil.getColumnIndexOrThrow(_cursor, "bannerId");
      final int _cursorIndexOfEventId = CursorUtil.getColumnIndexOrThrow(_cursor, "eventId");
      final int _cursorIndexOfRelation = CursorUtil.getColumnIndexOrThrow(_cursor, "relation");
      final int _cursorIndexOfProperty = CursorUtil.getColumnIndexOrThrow(_cursor, "property");
      final int _cursorIndexOfValue = CursorUtil.getColumnIndexOrThrow(_cursor, "value");
      final int _cursorIndexOfFromValue = CursorUtil.getColumnIndexOrThrow(_cursor, "fromValue");
      final int _cursorIndexOfToValue = CursorUtil.getColumnIndexOrThrow(_cursor, "toValue");
      final int _cursorIndexOfCount = CursorUtil.getColumnIndexOrThrow(_cursor, "count");
      final int _cursorIndexOfCreatedDateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "createdDateTime");
      final int _cursorIndexOfUpdatedDateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "updatedDateTime");
      final int _cursorIndexOfEventPropertyRelation = CursorUtil.getColumnIndexOrThrow(_cursor, "eventPropertyRelation");
      final int _cursorIndexOfEventProperty = CursorUtil.getColumnIndexOrThrow(_cursor, "eventProperty");
      final int _cursorIndexOfEventPropertyValue = CursorUtil.getColumnIndexOrThrow(_cursor, "eventPropertyValue");
      final List<TableBannerTrackEvent> _result = new ArrayList<TableBannerTrackEvent>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final TableBannerTrackEvent _item;
        _item = new TableBannerTrackEvent();
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _item.setId(_tmpId);
        final String _tmpBannerId;
        if (_cursor.isNull(_cursorIndexOfBannerId)) {
          _tmpBannerId = null;
        } else {
          _tmpBannerId = _cursor.getString(_cursorIndexOfBannerId);
        }
        _item.setBannerId(_tmpBannerId);
        final String _tmpEventId;
        if (_cursor.isNull(_cursorIndexOfEventId)) {
          _tmpEventId = null;
        } else {
          _tmpEventId = _cursor.getString(_cursorIndexOfEventId);
        }
        _item.setEventId(_tmpEventId);
        final String _tmpRelation;
        if (_cursor.isNull(_cursorIndexOfRelation)) {
          _tmpRelation = null;
        } else {
          _tmpRelation = _cursor.getString(_cursorIndexOfRelation);
        }
        _item.setRelation(_tmpRelation);
        final String _tmpProperty;
        if (_cursor.isNull(_cursorIndexOfProperty)) {
          _tmpProperty = null;
        } else {
          _tmpProperty = _cursor.getString(_cursorIndexOfProperty);
        }
        _item.setProperty(_tmpProperty);
        final String _tmpValue;
        if (_cursor.isNull(_cursorIndexOfValue)) {
          _tmpValue = null;
        } else {
          _tmpValue = _cursor.getString(_cursorIndexOfValue);
        }
        _item.setValue(_tmpValue);
        final String _tmpFromValue;
        if (_cursor.isNull(_cursorIndexOfFromValue)) {
          _tmpFromValue = null;
        } else {
          _tmpFromValue = _cursor.getString(_cursorIndexOfFromValue);
        }
        _item.setFromValue(_tmpFromValue);
        final String _tmpToValue;
        if (_cursor.isNull(_cursorIndexOfToValue)) {
          _tmpToValue = null;
        } else {
          _tmpToValue = _cursor.getString(_cursorIndexOfToValue);
        }
        _item.setToValue(_tmpToValue);
        final int _tmpCount;
        _tmpCount = _cursor.getInt(_cursorIndexOfCount);
        _item.setCount(_tmpCount);
        final String _tmpCreatedDateTime;
        if (_cursor.isNull(_cursorIndexOfCreatedDateTime)) {
          _tmpCreatedDateTime = null;
        } else {
          _tmpCreatedDateTime = _cursor.getString(_cursorIndexOfCreatedDateTime);
        }
        _item.setCreatedDateTime(_tmpCreatedDateTime);
        final String _tmpUpdatedDateTime;
        if (_cursor.isNull(_cursorIndexOfUpdatedDateTime)) {
          _tmpUpdatedDateTime = null;
        } else {
          _tmpUpdatedDateTime = _cursor.getString(_cursorIndexOfUpdatedDateTime);
        }
        _item.setUpdatedDateTime(_tmpUpdatedDateTime);
        final String _tmpEventPropertyRelation;
        if (_cursor.isNull(_cursorIndexOfEventPropertyRelation)) {
          _tmpEventPropertyRelation = null;
        } else {
          _tmpEventPropertyRelation = _cursor.getString(_cursorIndexOfEventPropertyRelation);
        }
        _item.setEventPropertyRelation(_tmpEventPropertyRelation);
        final String _tmpEventProperty;
        if (_cursor.isNull(_cursorIndexOfEventProperty)) {
          _tmpEventProperty = null;
        } else {
          _tmpEventProperty = _cursor.getString(_cursorIndexOfEventProperty);
        }
        _item.setEventProperty(_tmpEventProperty);
        final String _tmpEventPropertyValue;
        if (_cursor.isNull(_cursorIndexOfEventPropertyValue)) {
          _tmpEventPropertyValue = null;
        } else {
          _tmpEventPropertyValue = _cursor.getString(_cursorIndexOfEventPropertyValue);
        }
        _item.setEventPropertyValue(_tmpEventPropertyValue);
        _result.add(_item);
      }
      // An empty list means no row matched all ten values, or at least one argument was null.
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<TableBannerTrackEvent> getBannerTrackEvent(final String eventId) {
    // The trailing space in the SQL has no effect on the query.
    final String _sql = "SELECT * FROM elronex_tracked_events WHERE eventId = ? ";
    // Pooled query sized for the single eventId argument.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    if (eventId == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, eventId);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfBannerId = CursorUtil.getColumnIndexOrThrow(_cursor, "bannerId");
      final int _cursorIndexOfEventId = CursorUtil.getColumnIndexOrThrow(_cursor, "eventId");
      final int _cursorIndexOfRelation = CursorUtil.getColumnIndexOrThrow(_cursor, "relation");
      final int _cursorIndexOfProperty = CursorUtil.getColumnIndexOrThrow(_cursor, "property");
      final int _cursorIndexOfValue = CursorUtil.getColumnIndexOrThrow(_cursor, "value");
      final int _cursorIndexOfFromValue = CursorUtil.getColumnIndexOrThrow(_cursor, "fromValue");
      final int _cursorIndexOfToValue = CursorUtil.getColumnIndexOrThrow(_cursor, "toValue");
      final int _cursorIndexOfCount = CursorUtil.getColumnIndexOrThrow(_cursor, "count");
      final int _cursorIndexOfCreatedDateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "createdDateTime");
      final int _cursorIndexOfUpdatedDateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "updatedDateTime");
      final int _cursorIndexOfEventPropertyRelation = CursorUtil.getColumnIndexOrThrow(_cursor, "eventPropertyRelation");
      final int _cursorIndexOfEventProperty = CursorUtil.getColumnIndexOrThrow(_cursor, "eventProperty");
      final int _cursorIndexOfEventPropertyValue = CursorUtil.getColumnIndexOrThrow(_cursor, "eventPropertyValue");
      final List<TableBannerTrackEvent> _result = new ArrayList<TableBannerTrackEvent>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final TableBannerTrackEvent _item;
        _item = new TableBannerTrackEvent();
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _item.setId(_tmpId);
        final String _tmpBannerId;
        if (_cursor.isNull(_cursorIndexOfBannerId)) {
          _tmpBannerId = null;
        } else {
          _tmpBannerId = _cursor.getString(_cursorIndexOfBannerId);
        }
        _item.setBannerId(_tmpBannerId);
        final String _tmpEventId;
        if (_cursor.isNull(_cursorIndexOfEventId)) {
          _tmpEventId = null;
        } else {
          _tmpEventId = _cursor.getString(_cursorIndexOfEventId);
        }
        _item.setEventId(_tmpEventId);
        final String _tmpRelation;
        if (_cursor.isNull(_cursorIndexOfRelation)) {
          _tmpRelation = null;
        } else {
          _tmpRelation = _cursor.getString(_cursorIndexOfRelation);
        }
        _item.setRelation(_tmpRelation);
        final String _tmpProperty;
        if (_cursor.isNull(_cursorIndexOfProperty)) {
          _tmpProperty = null;
        } else {
          _tmpProperty = _cursor.getString(_cursorIndexOfProperty);
        }
        _item.setProperty(_tmpProperty);
        final String _tmpValue;
        if (_cursor.isNull(_cursorIndexOfValue)) {
          _tmpValue = null;
        } else {
          _tmpValue = _cursor.getString(_cursorIndexOfValue);
        }
        _item.setValue(_tmpValue);
        final String _tmpFromValue;
        if (_cursor.isNull(_cursorIndexOfFromValue)) {
          _tmpFromValue = null;
        } else {
          _tmpFromValue = _cursor.getString(_cursorIndexOfFromValue);
        }
        _item.setFromValue(_tmpFromValue);
        final String _tmpToValue;
        if (_cursor.isNull(_cursorIndexOfToValue)) {
          _tmpToValue = null;
        } else {
          _tmpToValue = _cursor.getString(_cursorIndexOfToValue);
        }
        _item.setToValue(_tmpToValue);
        final int _tmpCount;
        _tmpCount = _cursor.getInt(_cursorIndexOfCount);
        _item.setCount(_tmpCount);
        final String _tmpCreatedDateTime;
        if (_cursor.isNull(_cursorIndexOfCreatedDateTime)) {
          _tmpCreatedDateTime = null;
        } else {
          _tmpCreatedDateTime = _cursor.getString(_cursorIndexOfCreatedDateTime);
        }
        _item.setCreatedDateTime(_tmpCreatedDateTime);
        final String _tmpUpdatedDateTime;
        if (_cursor.isNull(_cursorIndexOfUpdatedDateTime)) {
          _tmpUpdatedDateTime = null;
        } else {
          _tmpUpdatedDateTime = _cursor.getString(_cursorIndexOfUpdatedDateTime);
        }
        _item.setUpdatedDateTime(_tmpUpdatedDateTime);
        final String _tmpEventPropertyRelation;
        if (_cursor.isNull(_cursorIndexOfEventPropertyRelation)) {
          _tmpEventPropertyRelation = null;
        } else {
          _tmpEventPropertyRelation = _cursor.getString(_cursorIndexOfEventPropertyRelation);
        }
        _item.setEventPropertyRelation(_tmpEventPropertyRelation);
        final String _tmpEventProperty;
        if (_cursor.isNull(_cursorIndexOfEventProperty)) {
          _tmpEventProperty = null;
        } else {
          _tmpEventProperty = _cursor.getString(_cursorIndexOfEventProperty);
        }
        _item.setEventProperty(_tmpEventProperty);
        final String _tmpEventPropertyValue;
        if (_cursor.isNull(_cursorIndexOfEventPropertyValue)) {
          _tmpEventPropertyValue = null;
        } else {
          _tmpEventPropertyValue = _cursor.getString(_cursorIndexOfEventPropertyValue);
        }
        _item.setEventPropertyValue(_tmpEventPropertyValue);
        _result.add(_item);
      }
      // Each element is a fresh object mapped from its row; changing one does not touch the table
      // until update is called with it.
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<TableBannerTrackEvent> getBannerTrackEvent(final String eventId,
      final String eventProperty, final String eventPropertyValue) {
    // Placeholders in the order eventId, eventProperty, eventPropertyValue, the same three filters
    // the property-aware increaseCount uses. This makes it the read matching that update.
    final String _sql = "SELECT * FROM elronex_tracked_events WHERE eventId = ? AND eventProperty = ? AND eventPropertyValue = ?";
    // Sized for the three filter arguments.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    if (eventId == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, eventId);
    }
    if (eventProperty == null) {
      _statement.bindNull(2);
    } else {
      _statement.bindString(2, eventProperty);
    }
    if (eventPropertyValue == null) {
      _statement.bindNull(3);
    } else {
      _statement.bindString(3, eventPropertyValue);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfBannerId = CursorUtil.getColumnIndexOrThrow(_cursor, "bannerId");
      final int _cursorIndexOfEventId = CursorUtil.getColumnIndexOrThrow(_cursor, "eventId");
      final int _cursorIndexOfRelation = CursorUtil.getColumnIndexOrThrow(_cursor, "relation");
      final int _cursorIndexOfProperty = CursorUtil.getColumnIndexOrThrow(_cursor, "property");
      final int _cursorIndexOfValue = CursorUtil.getColumnIndexOrThrow(_cursor, "value");
      final int _cursorIndexOfFromValue = CursorUtil.getColumnIndexOrThrow(_cursor, "fromValue");
      final int _cursorIndexOfToValue = CursorUtil.getColumnIndexOrThrow(_cursor, "toValue");
      final int _cursorIndexOfCount = CursorUtil.getColumnIndexOrThrow(_cursor, "count");
      final int _cursorIndexOfCreatedDateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "createdDateTime");
      final int _cursorIndexOfUpdatedDateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "updatedDateTime");
      final int _cursorIndexOfEventPropertyRelation = CursorUtil.getColumnIndexOrThrow(_cursor, "eventPropertyRelation");
      final int _cursorIndexOfEventProperty = CursorUtil.getColumnIndexOrThrow(_cursor, "eventProperty");
      final int _cursorIndexOfEventPropertyValue = CursorUtil.getColumnIndexOrThrow(_cursor, "eventPropertyValue");
      final List<TableBannerTrackEvent> _result = new ArrayList<TableBannerTrackEvent>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final TableBannerTrackEvent _item;
        _item = new TableBannerTrackEvent();
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _item.setId(_tmpId);
        final String _tmpBannerId;
        if (_cursor.isNull(_cursorIndexOfBannerId)) {
          _tmpBannerId = null;
        } else {
          _tmpBannerId = _cursor.getString(_cursorIndexOfBannerId);
        }
        _item.setBannerId(_tmpBannerId);
        final String _tmpEventId;
        if (_cursor.isNull(_cursorIndexOfEventId)) {
          _tmpEventId = null;
        } else {
          _tmpEventId = _cursor.getString(_cursorIndexOfEventId);
        }
        _item.setEventId(_tmpEventId);
        final String _tmpRelation;
        if (_cursor.isNull(_cursorIndexOfRelation)) {
          _tmpRelation = null;
        } else {
          _tmpRelation = _cursor.getString(_cursorIndexOfRelation);
        }
        _item.setRelation(_tmpRelation);
        final String _tmpProperty;
        if (_cursor.isNull(_cursorIndexOfProperty)) {
          _tmpProperty = null;
        } else {
          _tmpProperty = _cursor.getString(_cursorIndexOfProperty);
        }
        _item.setProperty(_tmpProperty);
        final String _tmpValue;
        if (_cursor.isNull(_cursorIndexOfValue)) {
          _tmpValue = null;
        } else {
          _tmpValue = _cursor.getString(_cursorIndexOfValue);
        }
        _item.setValue(_tmpValue);
        final String _tmpFromValue;
        if (_cursor.isNull(_cursorIndexOfFromValue)) {
          _tmpFromValue = null;
        } else {
          _tmpFromValue = _cursor.getString(_cursorIndexOfFromValue);
        }
        _item.setFromValue(_tmpFromValue);
        final String _tmpToValue;
        if (_cursor.isNull(_cursorIndexOfToValue)) {
          _tmpToValue = null;
        } else {
          _tmpToValue = _cursor.getString(_cursorIndexOfToValue);
        }
        _item.setToValue(_tmpToValue);
        final int _tmpCount;
        _tmpCount = _cursor.getInt(_cursorIndexOfCount);
        _item.setCount(_tmpCount);
        final String _tmpCreatedDateTime;
        if (_cursor.isNull(_cursorIndexOfCreatedDateTime)) {
          _tmpCreatedDateTime = null;
        } else {
          _tmpCreatedDateTime = _cursor.getString(_cursorIndexOfCreatedDateTime);
        }
        _item.setCreatedDateTime(_tmpCreatedDateTime);
        final String _tmpUpdatedDateTime;
        if (_cursor.isNull(_cursorIndexOfUpdatedDateTime)) {
          _tmpUpdatedDateTime = null;
        } else {
          _tmpUpdatedDateTime = _cursor.getString(_cursorIndexOfUpdatedDateTime);
        }
        _item.setUpdatedDateTime(_tmpUpdatedDateTime);
        final String _tmpEventPropertyRelation;
        if (_cursor.isNull(_cursorIndexOfEventPropertyRelation)) {
          _tmpEventPropertyRelation = null;
        } else {
          _tmpEventPropertyRelation = _cursor.getString(_cursorIndexOfEventPropertyRelation);
        }
        _item.setEventPropertyRelation(_tmpEventPropertyRelation);
        final String _tmpEventProperty;
        if (_cursor.isNull(_cursorIndexOfEventProperty)) {
          _tmpEventProperty = null;
        } else {
          _tmpEventProperty = _cursor.getString(_cursorIndexOfEventProperty);
        }
        _item.setEventProperty(_tmpEventProperty);
        final String _tmpEventPropertyValue;
        if (_cursor.isNull(_cursorIndexOfEventPropertyValue)) {
          _tmpEventPropertyValue = null;
        } else {
          _tmpEventPropertyValue = _cursor.getString(_cursorIndexOfEventPropertyValue);
        }
        _item.setEventPropertyValue(_tmpEventPropertyValue);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Closes the cursor and then returns the query object to its pool, on both the normal and
      // the exception path.
      _cursor.close();
      _statement.release();
    }
  }

  // Reports that this DAO needs no type converters, since every column maps to an int or a String.
  // The returned list is empty and cannot be modified.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
