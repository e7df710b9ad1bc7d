/*
 * Adapts an Android SQLiteProgram to the AdsParametersBuilder interface by forwarding every bind
 * and close call straight to the wrapped program.
 */
package app.db.sqlite

import app.db.AdsParametersBuilder
import android.database.sqlite.SQLiteProgram

/**
 * Open so the statement wrapper can reuse these bind methods over the same program.
 */
open class SqliteProgramWrapper(private val program: SQLiteProgram) : AdsParametersBuilder {
    /**
     * Parameter indices follow SQLite's convention and start at 1, not 0.
     */
    override fun bindString(index: Int, value: String) {
        program.bindString(index, value)
    }

    override fun bindBlob(index: Int, value: ByteArray) {
        program.bindBlob(index, value)
    }

    /**
     * After this the wrapped program is released and should not be bound again.
     */
    override fun close() {
        program.close()
    }

    override fun bindDouble(index: Int, value: Double) {
        program.bindDouble(index, value)
    }

    override fun bindLong(index: Int, value: Long) {
        program.bindLong(index, value)
    }

    override fun bindNull(index: Int) {
        program.bindNull(index)
    }

}
