/*
 * Row selector reading the top-level session_id key, or null when it is absent.
 */
package app.metrics2

/** The session id of a row. */
object NameSelector : (RowAccessor) -> Any? {
    override fun invoke(row: RowAccessor): Any? = row.lookup(listOf("session_id"))
}
