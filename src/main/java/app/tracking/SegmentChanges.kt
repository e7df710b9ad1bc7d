/*
 * A fun interface, so a lambda returning a Flow can implement it.
 */
package app.tracking

import kotlinx.coroutines.flow.Flow

/**
 * A source whose every change makes the current segments be emitted again.
 */
fun interface SegmentChanges {
    fun flow(): Flow<*>
}
