/*
 * Implemented by ClmSegmentsProvider and NoOpClmProvider, which also supply cohorts.
 */
package classification

import B6.ClmActivations
import kotlinx.coroutines.flow.Flow

/**
 * The activations that the classification models give for the current user.
 */
interface ClmProvider {
    fun activations(): Flow<ClmActivations>
}
