/*
 * Holds one user's query states, external states, evaluation effects and a mutable activation
 * index keyed by query id, then tpd id, then reasons. toSnapshot folds the index back into each
 * state, and create rebuilds it from a snapshot.
 */
package app.metrics2

data class UserState(
    /**
     * Internal query states.
     */
    val internalQueryStates: Map<String, QueryState>,
    /**
     * External states by query id.
     */
    val externalStateMap: Map<String, Any?>,
    val effects: EvalState,
    /**
     * Activation reasons by query id and tpd id.
     */
    val tpdActivations: MutableMap<String, MutableMap<String, MutableSet<String>>>
) {

    /**
     * Only queries with an internal state appear in the snapshot, and a state with no recorded
     * activations gets an empty map.
     */
    fun toSnapshot() = StateSnapshot.create(
        internalQueryStates.mapValues { (queryId, value) ->
            value.copy(
                activations = tpdActivations[queryId]?.mapValues { it.value }
                    ?: emptyMap()
            )
        }
    )

    /**
     * Activations for unknown query ids are ignored, and repeated reasons are stored once because
     * they go into a set.
     */
    internal fun addActivation(tpdId: String, reason: String, queryId: String) {
        internalQueryStates[queryId] ?: return
        tpdActivations
            .getOrPut(queryId) { mutableMapOf() }
            .getOrPut(tpdId) { mutableSetOf() }
            .add(reason)
    }


    companion object {
        fun create(
            snapshot: StateSnapshot,
            externals: Map<String, Any?>,
            effects: EvalState
        ) = UserState(
            snapshot.states,
            externals,
            effects,
            tpdActivations = snapshot.states.mapValues {
                // Mutable copies are made so addActivation can add to them.
                it.value.activations.mapValues { it.value.toMutableSet() }
                    .toMutableMap()
            }.toMutableMap()
        )
    }

}
