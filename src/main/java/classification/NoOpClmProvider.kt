/*
 * Each flow emits one empty value and completes, so combining consumers still receive an initial
 * value.
 */
package classification

import B6.ClmActivations
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flowOf

/**
 * Stands in while the classification models are disabled: no activations and no cohorts.
 */
class NoOpClmProvider : ClmProvider, ClmSegmentationProvider {
    override fun activations(): Flow<ClmActivations> = flowOf(ClmActivations(emptyList(), emptyList()))

    override fun cohorts(): Flow<List<String>> = flowOf(emptyList())
}
