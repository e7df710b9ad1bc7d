/*
 * CrdtState wraps one Endpoint: either a value endpoint holding a FilterGroup (an optional list of
 * NumericOp commands plus a FilterTree payload), or the UnboundedEndpoint, which isRemoved treats
 * as removal and which also backs the shared empty state. The factories build a one-number list
 * payload under a single op, and the secondary constructors build the group from commands, a
 * payload or a key map. The as* accessors read the group's payload and return null when the tree
 * or limit is a different kind, so callers test one shape at a time. compact and withCommands
 * rebuild the group through Endpoint.map, and equality depends only on the endpoint.
 */
package app.aggregate

import app.aggregate.Limit.CountLimit
import app.aggregate.Limit.Unbounded
import app.aggregate.Limit.UniqueLimit
import app.aggregate.Limit.Windowed
import kotlinx.serialization.Serializable

@Serializable(with = StateSerializer::class)
class CrdtState(val state: Endpoint) {

    companion object {
        /**
         * empty() returns this one instance on every call; it is the removed form, so
         * empty().isRemoved() is true.
         */
        private val EMPTY: CrdtState = CrdtState(Endpoint.UnboundedEndpoint)

        /**
         * Wraps the number in a one-element Items list under the given op, so asBound returns it,
         * and asPair on incrementCounter(op, 5) yields (5, 0).
         */
        fun incrementCounter(op: NumericOp, value: Long): CrdtState =
            CrdtState(
                commands = listOf(op),
                payload =
                    FilterTree.Items(listOf(Endpoint.ValueEndpoint(Bound.LongBound(value)))))

        /**
         * Same shape as incrementCounter but carries a DoubleBound instead of a LongBound.
         */
        fun incrementDecimal(op: NumericOp, value: Double): CrdtState =
            CrdtState(
                commands = listOf(op),
                payload =
                    FilterTree.Items(
                        listOf(Endpoint.ValueEndpoint(Bound.DoubleBound(value)))))

        fun empty(): CrdtState = EMPTY
    }

    // node transformers
    private object NodeReset : (FilterGroup) -> FilterGroup {
        /**
         * Keeps the group's commands and drops its payload through withClearedPayload; compact
         * applies this to the state's group.
         */
        override fun invoke(node: FilterGroup): FilterGroup = node.withClearedPayload()
    }

    private class CommandsReplacer(private val commands: List<NumericOp>?) :
        (FilterGroup) -> FilterGroup {
        /**
         * Builds a new group from the given commands and the node's existing payload; a null list
         * clears the commands, which is how clearCommands works.
         */
        override fun invoke(node: FilterGroup): FilterGroup = FilterGroup(commands, node.payload)
    }

    /**
     * The three constructors below chain into this one, wrapping the built group in a value
     * endpoint.
     */
    constructor(node: FilterGroup) : this(Endpoint.ValueEndpoint(node))

    constructor(commands: List<NumericOp>?, payload: FilterTree) : this(FilterGroup(commands, payload))

    constructor(payload: FilterTree) : this(FilterGroup(null, payload))

    /**
     * A map of keys to nested states becomes a Register tree with an Unbounded limit, which
     * asUnbounded and asMap read back.
     */
    constructor(stringMap: Map<Comparable<*>, CrdtState>) : this(FilterTree.Register(Unbounded(stringMap)))

    /**
     * Returns null unless the state holds a value whose tree is a Counter with a CountLimit inside.
     */
    fun asCountLimit(): CountLimit? =
        (state.value as FilterGroup?)?.payload?.let { tree ->
            if (tree is FilterTree.Counter) tree.value as? CountLimit else null
        }

    /**
     * Both keyed trees (Register and Counter) may carry an Unbounded limit; any other tree type yields
     * null.
     */
    fun asUnbounded(): Unbounded? =
        (state.value as FilterGroup?)?.payload?.let { tree ->
            when (tree) {
                is FilterTree.Register -> tree.value as? Unbounded
                is FilterTree.Counter -> tree.value as? Unbounded
                else -> null
            }
        }

    /**
     * As with asCountLimit, only a Counter tree qualifies, so a UniqueLimit inside a Register
     * gives null.
     */
    fun asUniqueLimit(): UniqueLimit? =
        (state.value as FilterGroup?)?.payload?.let { tree ->
            if (tree is FilterTree.Counter) tree.value as? UniqueLimit else null
        }

    /**
     * Only a Counter tree qualifies; any other tree or limit kind gives null.
     */
    fun asWindowed(): Windowed? =
        (state.value as FilterGroup?)?.payload?.let { tree ->
            if (tree is FilterTree.Counter) tree.value as? Windowed else null
        }

    /** First number of a list payload. */
    fun asBound(): Bound? = items()?.firstOrNull()?.value as Bound?

    /** The first two numbers of a list payload; a missing or unbounded one is 0. */
    fun asPair(): Pair<Bound, Bound>? = items()?.let {
        // Each element's value is cast to Bound, so a list element holding something other than a
        // Bound throws ClassCastException instead of defaulting to 0.
        Pair(it.getOrNull(0)?.value as Bound? ?: Bound.LongBound(0), it.getOrNull(1)?.value as Bound? ?: Bound.LongBound(0))
    }

    /** The entries of a map payload. */
    fun asMap(): Map<Comparable<*>, CrdtState>? = asUnbounded()?.value

    /**
     * Null when the state has no group or its payload is not an Items list; asBound and asPair
     * both read through this.
     */
    private fun items(): List<Endpoint>? = ((state.value as FilterGroup?)?.payload as? FilterTree.Items)?.elements

    fun clearCommands(): CrdtState = this.withCommands(null)

    /**
     * Unbounded.normalize calls this on each surviving entry, so nested groups keep their commands
     * but lose their payloads.
     */
    fun compact(): CrdtState = CrdtState(state.map { NodeReset(it as FilterGroup) })

    /**
     * Compares only the endpoint, matching hashCode, so states built through different
     * constructors are equal when their endpoints are.
     */
    override fun equals(other: Any?): Boolean {
      if (this === other) return true
      if (other !is CrdtState) return false
      return state == other.state
    }

    override fun hashCode(): Int = state.hashCode()

    /**
     * True only for the UnboundedEndpoint; any state built from a group is not removed.
     */
    fun isRemoved(): Boolean = this.state is Endpoint.UnboundedEndpoint

    /**
     * The cast assumes the endpoint's value is a FilterGroup whenever map invokes the lambda; any
     * other value throws ClassCastException.
     */
    fun withCommands(cmds: List<NumericOp>?): CrdtState = CrdtState(state.map { CommandsReplacer(cmds)(it as FilterGroup) })

    override fun toString(): String = "CRDTState(state=$state)"
}
