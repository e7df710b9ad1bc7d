/*
 * Supplies debug actions as a Flow of untyped values, so consumers cast each one.
 */
package app.events2

import kotlinx.coroutines.flow.Flow

/**
 * The SDK's actions as the debug view receives them.
 */
interface DebugActionProvider {
    fun debugActions(): Flow<Any?>
}
