package app.aggregate

/**
 * State node: an optional command chain plus a [payload] of
 * [FilterTree.Items], [FilterTree.Counter] or [FilterTree.Register].
 */
data class FilterGroup(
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

/** Op lists match pairwise: equal ops, or the same bounded op with the bound missing on one side. */
internal fun sameCommands(a: List<NumericOp>, b: List<NumericOp>): Boolean =
    a.size == b.size && a.zip(b).all { (x, y) ->
        x == y || x is NumericOp.BoundedOp && y is NumericOp.BoundedOp && x::class == y::class &&
            (x.bound == null || y.bound == null)
    }

/** Hashes the op kinds alone, since [sameCommands] may match ops of one kind with other counts or bounds. */
internal fun hashCommands(commands: List<NumericOp>): Int =
    commands.fold(1) { hash, op -> hash * 31 + op::class.hashCode() }

internal fun commandsToString(commands: List<NumericOp>): String = commands.joinToString(prefix = "[", postfix = "]")
