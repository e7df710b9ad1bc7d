/*
 * ClmSegmentsProvider serves these cohorts from the same responses as its activations.
 */
package classification

import kotlinx.coroutines.flow.Flow

/**
 * The cohorts that the classification models give for the current user.
 */
interface ClmSegmentationProvider {
    fun cohorts(): Flow<List<String>>
}
