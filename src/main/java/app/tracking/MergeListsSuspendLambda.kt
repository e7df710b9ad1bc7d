/*
 * Concatenates two non-null lists into a new list, with initial's elements first.
 */
package app.tracking

internal suspend fun mergeLists(
    initial: List<Any?>,
    result: List<Any?>
): List<Any?> =
    initial + result
