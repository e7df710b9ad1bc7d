package app.metrics2

/**
 * Snapshot of the states of all queries.
 *
 * @property states Map of query key to QueryState
 */
sealed class StateSnapshot {
    abstract val states: Map<String, QueryState>
    abstract val activeKeys: Set<String>
    abstract val activations: Map<String, Set<String>>

    companion object {
        fun create(states: Map<String, QueryState>): StateSnapshot {
            return MapQueryStates(states)
        }
    }

    /**
     * Only states and the exact runtime class are compared, because activeKeys and activations are
     * both derived from states.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as StateSnapshot

        if (states != other.states) return false

        return true
    }

    /**
     * Hashes states alone, matching equals.
     */
    override fun hashCode(): Int {
        return states.hashCode()
    }
}
