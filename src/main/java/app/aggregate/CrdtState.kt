package app.aggregate

import app.aggregate.Limit.CountLimit
import app.aggregate.Limit.Unbounded
import app.aggregate.Limit.UniqueLimit
import app.aggregate.Limit.Windowed
import kotlinx.serialization.Serializable

@Serializable(with = CrdtStateSerializer::class)
class CrdtState(val state: Endpoint) {

    companion object {
        /**
         * Removed states are represented by the UnboundedEndpoint, so the empty state also reports
         * isRemoved as true.
         */
        private val EMPTY: CrdtState = CrdtState(Endpoint.UnboundedEndpoint)

        /**
         * Builds a single-op state whose payload is one Count value; the op list always holds
         * exactly one element.
         */
        fun incrementCounter(op: NumericOp, value: Long): CrdtState =
            CrdtState(
                commands =
                    PrimitiveCommands.of(
                        listOf(op),
                    ),
                payload =
                    FilterTree.ValueList(listOf(Endpoint.ValueEndpoint(Bound.LongBound(value)))))

        /**
         * Same shape as incrementCounter but carries a DoubleBound instead of a LongBound.
         */
        fun incrementDecimal(op: NumericOp, value: Double): CrdtState =
            CrdtState(
                commands =
                    PrimitiveCommands.of(
                        listOf(op),
                    ),
                payload =
                    FilterTree.ValueList(
                        listOf(Endpoint.ValueEndpoint(Bound.DoubleBound(value)))))

        fun empty(): CrdtState = EMPTY
    }

    // node transformers
    private object NodeReset : (FilterGroup) -> FilterGroup {
        override fun invoke(node: FilterGroup): FilterGroup = node.reset()
    }

    private class CommandsReplacer(private val commands: List<Any?>?) :
        (FilterGroup) -> FilterGroup {
        override fun invoke(node: FilterGroup): FilterGroup = FilterGroup(commands, node.tree())
    }

    constructor(node: FilterGroup) : this(Endpoint.ValueEndpoint(node))

    constructor(commands: List<Any?>?, payload: FilterTree) : this(FilterGroup(commands, payload))

    constructor(payload: FilterTree) : this(FilterGroup(null, payload))

    constructor(stringMap: Map<Comparable<*>, CrdtState>) : this(FilterTree.Grouped(stringMap))

    /**
     * Returns null unless the state holds a value whose tree is Bounded with a CountLimit inside.
     */
    fun asCountLimit(): CountLimit? =
        state.value()?.tree()?.let { tree ->
            if (tree is FilterTree.Bounded) tree.value as? CountLimit else null
        }

    /**
     * Both Grouped and Unbounded trees may carry an Unbounded limit; any other tree type yields
     * null.
     */
    fun asUnbounded(): Unbounded? =
        state.value()?.tree()?.let { tree ->
            when (tree) {
                is FilterTree.Grouped -> tree.value as? Unbounded
                is FilterTree.Unbounded -> tree.value as? Unbounded
                else -> null
            }
        }

    fun asUniqueLimit(): UniqueLimit? =
        state.value()?.tree()?.let { tree ->
            if (tree is FilterTree.Bounded) tree.value as? UniqueLimit else null
        }

    fun asWindowed(): Windowed? =
        state.value()?.tree()?.let { tree ->
            if (tree is FilterTree.Bounded) tree.value as? Windowed else null
        }

    fun clearCommands(): CrdtState = this.withCommands(null)

    /**
     * Resets every node through the endpoint mapping; the removed endpoint carries no node to
     * reset.
     */
    fun compact(): CrdtState = CrdtState(state.map(NodeReset))

    /**
     * Equality and hashing use only state, so two wrappers over equal endpoints are
     * interchangeable as map values.
     */
    override fun equals(other: Any?): Boolean {
      if (this === other) return true
      if (other !is CrdtState) return false
      return state == other.state
    }

    override fun hashCode(): Int = state.hashCode()

    fun isRemoved(): Boolean = this.state is Endpoint.UnboundedEndpoint

    /**
     * Replaces the commands on each node while keeping its tree; passing null clears them.
     */
    fun withCommands(cmds: List<Any?>?): CrdtState = CrdtState(state.map(CommandsReplacer(cmds)))

    override fun toString(): String = "CRDTState(state=$state)"
}
