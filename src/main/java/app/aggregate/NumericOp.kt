package app.aggregate

/**
 * Numeric reduction operations applied [n] times: addition and multiplication,
 * which may carry an optional [Bound], and max/min.
 */
sealed interface NumericOp {

    /**
     * Defaults to 1, meaning the operation is applied once.
     */
    val n: Int

    enum class OpKind { ADD, MUL, MAX, MIN }

    /**
     * Only addition and multiplication may carry a bound; a null bound leaves them unbounded.
     */
    sealed interface BoundedOp : NumericOp {
        val bound: Bound?
    }

    /**
     * Returns a copy with only the count changed; BoundedAddOp and BoundedMulOp keep their bound.
     */
    fun withN(n: Int): NumericOp

    data class BoundedAddOp(override val n: Int = 1, override val bound: Bound? = null) : BoundedOp {
        override fun withN(n: Int): NumericOp = BoundedAddOp(n, bound)
    }

    data class BoundedMulOp(override val n: Int = 1, override val bound: Bound? = null) : BoundedOp {
        override fun withN(n: Int): NumericOp = BoundedMulOp(n, bound)
    }

    data class MaxOp(override val n: Int = 1) : NumericOp {
        override fun withN(n: Int): NumericOp = MaxOp(n)
    }

    data class MinOp(override val n: Int = 1) : NumericOp {
        override fun withN(n: Int): NumericOp = MinOp(n)
    }
}
