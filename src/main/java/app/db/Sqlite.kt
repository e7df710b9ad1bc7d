/*
 * Runs one statement by preparing and stepping it a single time, and raises SQL errors as
 * SQLException carrying the code and an optional message.
 */
package app.db

import android.database.SQLException

public fun SqlConnection.executeSql(sql: String) {
    prepare(sql).use { it.step() }
}

internal fun throwSqlError(code: Int, message: String?): Nothing {
    throw SQLException(
        buildString {
            append("Error code: $code")

            if (message != null) {
                append(", message: $message")
            }
        },
    )
}
