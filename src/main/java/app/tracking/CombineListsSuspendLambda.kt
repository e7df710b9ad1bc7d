/*
 * Concatenates two lists; initial must be non-null, because !! throws otherwise.
 */
package app.tracking

internal suspend fun combineLists(
    initial: List<Any?>?,
    result: List<Any?>
): List<Any?> =
    initial!! + result
