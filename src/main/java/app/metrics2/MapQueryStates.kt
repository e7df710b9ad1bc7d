/*
 * Wraps a map of query states and recomputes, on every read, which keys succeeded and which carry
 * activations.
 */
package app.metrics2

internal class MapQueryStates(override val states: Map<String, QueryState>) : StateSnapshot() {
    override val activeKeys: Set<String>
        get() = states.entries
            .asSequence()
            .filter { it.value.isSuccessful }
            .map { it.key }
            .toSet()

    /**
     * Keys whose activation map is empty are left out entirely.
     */
    override val activations: Map<String, Set<String>>
        get() = states.entries
            .asSequence()
            .filter { it.value.activations.isNotEmpty() }
            .associate { it.key to it.value.activations.keys }
}
