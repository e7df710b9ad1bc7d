/*
 * Wraps an Android SQLiteStatement so one object can be bound through the inherited program
 * wrapper and then executed.
 */
package app.db.sqlite

import app.db.ExecutableStatement
import android.database.sqlite.SQLiteStatement

class SqliteStatementWrapper(private val statement: SQLiteStatement) : SqliteProgramWrapper(statement), ExecutableStatement {
    /**
     * Returns the new row ID, or -1 if the insert failed.
     */
    override fun executeInsert(): Long {
        return statement.executeInsert()
    }

    /**
     * Returns the number of rows the statement changed.
     */
    override fun executeUpdateDelete(): Int {
        return statement.executeUpdateDelete()
    }

    override fun execute() {
        statement.execute()
    }
}
