/*
 * Runs UsageDao's operations against the usages table with prepared SQLite statements. pending is
 * a reactive query that runs again whenever that table changes. All writes share one helper that
 * binds, steps and closes a statement in a blocking call. Dates are stored as epoch milliseconds
 * and data as JSON text through MapConverter.
 */
package usage;

import androidx.room.RoomDatabase;
import androidx.room.RxRoom;
import androidx.room.util.DBUtil;
import androidx.room.util.SQLiteStatementUtil;
import androidx.sqlite.SQLiteStatement;
import converters.DateConverter;
import converters.MapConverter;
import io.reactivex.Flowable;
import java.util.ArrayList;
import java.util.List;
import model.ThirdPartyDataUsage;

/**
 * What Room's annotation processor makes from UsageDao (the build runs without it).
 */
public final class UsageDao_Impl extends UsageDao {
    private final RoomDatabase database;

    public UsageDao_Impl(RoomDatabase database) {
        this.database = database;
    }

    @Override
    public Flowable<List<ThirdPartyDataUsage>> pending() {
        // Watches only the usages table; each change runs the query again and emits the full,
        // fresh list.
        return RxRoom.createFlowable(database, false, new String[] {"usages"}, connection -> {
            SQLiteStatement statement = connection.prepare("SELECT * FROM usages ORDER BY date ASC");
            try {
                // A missing column fails the query with an exception instead of reading a wrong
                // index.
                int idIdx = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "id");
                int dateIdx = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "date");
                int dataIdx = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "data");
                List<ThirdPartyDataUsage> result = new ArrayList<>();
                while (statement.step()) {
                    // Each row becomes one usage: the long column is turned back into a Date and
                    // the text column is parsed from JSON.
                    result.add(new ThirdPartyDataUsage(statement.getText(idIdx),
                            DateConverter.toDate(statement.getLong(dateIdx)),
                            MapConverter.INSTANCE.fromJson(statement.getText(dataIdx))));
                }
                return result;
            } finally {
                statement.close();
            }
        });
    }

    @Override
    public void insert(ThirdPartyDataUsage usage) {
        execute("INSERT OR REPLACE INTO usages (id, date, data) VALUES (?, ?, ?)", statement -> {
            // Bind indexes start at 1 and follow the placeholder order: id, date, data.
            statement.bindText(1, usage.getId());
            statement.bindLong(2, usage.getDate().getTime());
            statement.bindText(3, MapConverter.INSTANCE.toJson(usage.getData()));
        });
    }

    @Override
    public void delete(ThirdPartyDataUsage usage) {
        execute("DELETE FROM usages WHERE id = ?", statement -> statement.bindText(1, usage.getId()));
    }

    @Override
    public void clear() {
        execute("DELETE FROM usages", statement -> { });
    }

    private void execute(String sql, java.util.function.Consumer<SQLiteStatement> binder) {
        // Blocks the calling thread until the statement has run. The finally closes the statement
        // even when binding or stepping throws.
        DBUtil.performBlocking(database, false, true, connection -> {
            SQLiteStatement statement = connection.prepare(sql);
            try {
                binder.accept(statement);
                statement.step();
                return null;
            } finally {
                statement.close();
            }
        });
    }
}
