package app.aggregate

/**
 * State node: an optional command chain plus a [payload] of
 * [FilterTree.ListBlock], [FilterTree.OperandBlock] or [FilterTree.SelectorBlock].
 */
internal data class FilterGroup(
    val commands: List<NumericOp>?,
    val payload: FilterTree,
) {
    /**
     * Commands are compared with sameCommands, not list equality; a null list never equals an
     * empty one.
     */
    override fun equals(other: Any?): Boolean =
        this === other ||
            (
                other is FilterGroup &&
                    commands.let { a ->
                        val b = other.commands
                        when {
                            a == null && b == null -> true
                            a == null || b == null -> false
                            else -> sameCommands(a, b)
                        }
                    } &&
                    payload == other.payload
            )

    /**
     * Null commands hash as 0. hashCommands must agree with sameCommands for equal nodes to share
     * a hash.
     */
    override fun hashCode(): Int =
        (commands?.let(::hashCommands) ?: 0) * 31 + payload.hashCode()

    override fun toString(): String = "StateNode(commands=${commands?.let(::commandsToString)}, payload=$payload)"

    /** Same commands with a cleared payload. */
    fun withClearedPayload(): FilterGroup =
        copy(payload = payload.cleared())

    companion object
}
