/*
 * Implements AliasDao over the SQLite table aliases (tag, name, priority, expiry) through Room.
 * Each public method hands a helper that takes a SQLiteConnection to DBUtil.performBlocking.
 * Writes pass false, true for a writable connection inside a transaction, and findExpired passes
 * true, false for a read-only one without a transaction. Every helper closes its statement in a
 * finally block, so a failed bind or step still releases it.
 */
package alias;

import androidx.room.EntityInsertAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RxRoom;
import androidx.room.util.DBUtil;
import androidx.room.util.SQLiteStatementUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.SQLiteConnection;
import androidx.sqlite.SQLiteStatement;

import converters.DateConverter;

import io.reactivex.Flowable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import model.Alias;

/**
 * Room-backed implementation of {@link AliasDao}.
 */
public final class RoomAliasDao extends AliasDao {

    public final RoomDatabase database;

    public final EntityInsertAdapter<Alias> insertionAdapter;

    public RoomAliasDao(RoomDatabase database) {
        this.database = database;
        this.insertionAdapter = new EntityInsertAdapter<Alias>() {
            @Override
            public String createQuery() {
                // OR REPLACE makes a row that breaks a uniqueness constraint overwrite the
                // existing row instead of failing the insert.
                return "INSERT OR REPLACE INTO `aliases` (`tag`,`name`,`priority`,`expiry`) VALUES (?,?,?,?)";
            }

            @Override
            public void bind(SQLiteStatement statement, Alias entity) {
                if (entity.getTag() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindText(1, entity.getTag());
                }
                if (entity.getName() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindText(2, entity.getName());
                }
                if (entity.getPriority() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindLong(3, entity.getPriority().intValue());
                }
                Long expiry = DateConverter.toLong(entity.getExpiry());
                if (expiry == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindLong(4, expiry.longValue());
                }
            }
        };
    }

    public static List emptyList() {
        return Collections.emptyList();
    }

    @Override
    public Flowable observeAll() {
        // The true argument runs each query in a transaction, and listing aliases makes every
        // change to that table emit a fresh queryAll result.
        return RxRoom.createFlowable(database, true, new String[]{"aliases"},
                db -> queryAll((SQLiteConnection) db));
    }

    public static List queryAll(SQLiteConnection connection) {
        SQLiteStatement statement = connection.prepare("SELECT * FROM aliases");
        try {
            // Positions are looked up by name before stepping, so a missing column throws before
            // any row is read and column order does not matter.
            int tagIdx = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "tag");
            int nameIdx = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "name");
            int priorityIdx = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "priority");
            int expiryIdx = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "expiry");
            List result = new ArrayList();
            while (statement.step()) {
                String tag = statement.isNull(tagIdx) ? null : statement.getText(tagIdx);
                String name = statement.isNull(nameIdx) ? null : statement.getText(nameIdx);
                // The stored long is narrowed by an int cast, matching intValue on the way in;
                // NULL gives null, not zero.
                Integer priority = statement.isNull(priorityIdx)
                        ? null
                        : Integer.valueOf((int) statement.getLong(priorityIdx));
                Date expiry = DateConverter.toDate(statement.isNull(expiryIdx)
                        ? null
                        : Long.valueOf(statement.getLong(expiryIdx)));
                result.add(new Alias(tag, name, priority, expiry));
            }
            return result;
        } finally {
            statement.close();
        }
    }

    @Override
    public void deleteTag(String tag) {
        DBUtil.performBlocking(database, false, true,
                db -> deleteByTag(tag, (SQLiteConnection) db));
    }

    public static Object deleteByTag(String tag, SQLiteConnection connection) {
        // A null tag binds NULL, and tag = NULL is never true in SQL, so nothing is deleted.
        String sql =
                "\n        DELETE FROM aliases\n        WHERE tag = ?\n        ";
        SQLiteStatement statement = connection.prepare(sql);
        try {
            if (tag == null) {
                statement.bindNull(1);
            } else {
                statement.bindText(1, tag);
            }
            statement.step();
            // performBlocking expects a value from the block, so the delete returns null.
            return null;
        } finally {
            statement.close();
        }
    }

    @Override
    public List removeExpired(long currentTime) {
        return DBUtil.performBlocking(database, false, true,
                db -> removeExpiredInTx(currentTime, (SQLiteConnection) db));
    }

    // Runs the inherited removal inside a write transaction.
    public final List removeExpiredInTx(long currentTime, SQLiteConnection connection) {
        // The inherited method calls findExpired and then deleteTags, and each of those makes its
        // own performBlocking call from inside this block.
        return super.removeExpired(currentTime);
    }

    @Override
    public void deleteTags(List tags) {
        StringBuilder sb = new StringBuilder();
        sb.append("\n");
        sb.append("        DELETE FROM aliases");
        sb.append("\n");
        sb.append("        WHERE tag IN(");
        // One placeholder per tag: three tags give WHERE tag IN(?,?,?). The text depends only on
        // tags.size(), so it is built before the block.
        StringUtil.appendPlaceholders(sb, tags.size());
        sb.append(")");
        sb.append("\n");
        sb.append("        ");
        String sql = sb.toString();
        DBUtil.performBlocking(database, false, true,
                db -> deleteTagsWithQuery(sql, tags, (SQLiteConnection) db));
    }

    public static Object deleteTagsWithQuery(String sql, List tags,
                                             SQLiteConnection connection) {
        SQLiteStatement statement = connection.prepare(sql);
        try {
            int index = 1;
            // Tags are bound in iteration order from index 1, so the list must keep the size it
            // had when the SQL was built; null elements bind NULL and match nothing.
            for (Object value : tags) {
                String tag = value == null ? null : (String) value;
                if (tag == null) {
                    statement.bindNull(index);
                } else {
                    statement.bindText(index, tag);
                }
                index++;
            }
            statement.step();
            return null;
        } finally {
            statement.close();
        }
    }

    @Override
    public List findExpired(long currentTime) {
        return (List) DBUtil.performBlocking(database, true, false,
                db -> queryExpiredTags(currentTime, (SQLiteConnection) db));
    }

    public static List queryExpiredTags(long currentTime, SQLiteConnection connection) {
        String sql =
                "\n            SELECT tag FROM aliases\n            WHERE expiry <= ?\n        ";
        SQLiteStatement statement = connection.prepare(sql);
        try {
            statement.bindLong(1, currentTime);
            List results = new ArrayList();
            while (statement.step()) {
                results.add(statement.isNull(0) ? null : statement.getText(0));
            }
            return results;
        } finally {
            statement.close();
        }
    }

    @Override
    public List insertAliases(Alias... aliases) {
        return DBUtil.performBlocking(database, false, true,
                db -> insertInTx(aliases, (SQLiteConnection) db));
    }

    public final List insertInTx(Alias[] aliases, SQLiteConnection connection) {
        // Returns one row id per alias, in array order, all inserted within the surrounding
        // transaction.
        return insertionAdapter.insertAndReturnIdsList(connection, aliases);
    }
}
