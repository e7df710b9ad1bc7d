/*
 * Room-style implementation of ErrorDao that runs SQL directly on the errors table. The flow
 * re-runs its query whenever Room reports that the table changed, mapping each row to an
 * ErrorEntry. Deletion builds a single statement for all the ids and runs it blocking inside a
 * write transaction.
 */
package db;

import androidx.room.RoomDatabase;
import androidx.room.coroutines.FlowUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.SQLiteStatementUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.SQLiteStatement;
import converters.DateConverter;
import java.util.ArrayList;
import java.util.List;
import kotlinx.coroutines.flow.Flow;
import model.ErrorEntry;

/**
 * What Room's annotation processor makes from ErrorDao (the build runs without it).
 */
public final class ErrorDao_Impl extends ErrorDao {
    private final RoomDatabase database;

    public ErrorDao_Impl(RoomDatabase database) {
        this.database = database;
    }

    @Override
    public Flow<List<ErrorEntry>> unpublishedErrors() {
        // Observes the errors table and repeats the query after each change; the false flag means
        // the read is not wrapped in a transaction.
        return FlowUtil.createFlow(database, false, new String[] {"errors"}, connection -> {
            SQLiteStatement statement = connection.prepare("SELECT * FROM errors ORDER BY time ASC");
            try {
                // Columns are looked up by name, so a missing column throws instead of silently
                // reading the wrong one.
                int idIdx = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "id");
                int timeIdx = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "time");
                int messageIdx = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "message");
                int stackTraceIdx = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "stackTrace");
                List<ErrorEntry> result = new ArrayList<>();
                while (statement.step()) {
                    result.add(new ErrorEntry(statement.getLong(idIdx),
                            DateConverter.toDate(statement.getLong(timeIdx)),
                            statement.getText(messageIdx),
                            statement.isNull(stackTraceIdx) ? null : statement.getText(stackTraceIdx)));
                }
                return result;
            } finally {
                // Closing in finally releases the statement even when a column lookup or row read
                // throws.
                statement.close();
            }
        });
    }

    @Override
    public void deleteErrors(long... ids) {
        StringBuilder sql = new StringBuilder("DELETE FROM errors WHERE id IN(");
        // One placeholder per id: three ids give IN(?,?,?).
        StringUtil.appendPlaceholders(sql, ids.length);
        sql.append(")");
        // Runs on the calling thread as a write, not read-only, inside a transaction.
        DBUtil.performBlocking(database, false, true, connection -> {
            SQLiteStatement statement = connection.prepare(sql.toString());
            try {
                for (int i = 0; i < ids.length; i++) {
                    // SQLite bind indexes start at 1, hence i + 1.
                    statement.bindLong(i + 1, ids[i]);
                }
                statement.step();
                return null;
            } finally {
                statement.close();
            }
        });
    }
}
