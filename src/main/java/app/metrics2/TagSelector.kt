/*
 * Row selector reading the top-level view_id key, or null when it is absent.
 */
package app.metrics2

/** The view id of a row. */
object TagSelector : (RowAccessor) -> Any? {
    override fun invoke(row: RowAccessor): Any? = row.lookup(listOf("view_id"))
}
