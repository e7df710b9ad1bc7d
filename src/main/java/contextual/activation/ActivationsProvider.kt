/*
 * Contract for a flow that emits segment lists keyed by ad server name.
 */
package contextual.activation

import kotlinx.coroutines.flow.Flow

/**
 * The user's segments per ad server, from the query states, the classification models and the
 * contextual tags.
 */
interface ActivationsProvider {
    fun activations(): Flow<Map<String, List<String>>>
}
