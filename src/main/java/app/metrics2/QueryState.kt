package app.metrics2

import app.aggregate.CrdtState
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Stores the state for a single query evaluation.
 *
 * @property checksum Checksum of the query
 * @property state CRDT state of the query
 * @property result Query result
 * @property activations Activations of the query, by key
 */
@Serializable
@SerialName("com.welredor.queryengine.queries.QueryState")
data class QueryState(
    val checksum: String,
    val state: CrdtState = CrdtState.empty(),
    val result: QueryOutput,
    val activations: Map<String, Set<String>>
) {
    /**
     * A query counts as successful only when its stored result is true; activeKeys filters on
     * this.
     */
    val isSuccessful get() = result.result
}
