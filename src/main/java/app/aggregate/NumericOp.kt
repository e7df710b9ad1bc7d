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
     * Returns a copy with only the count changed; Add and Mul keep their bound.
     */
    fun withN(n: Int): NumericOp

    data class Add(override val n: Int = 1, override val bound: Bound? = null) : BoundedOp {
        override fun withN(n: Int): NumericOp = Add(n, bound)
    }

    data class Mul(override val n: Int = 1, override val bound: Bound? = null) : BoundedOp {
        override fun withN(n: Int): NumericOp = Mul(n, bound)
    }

    data class Max(override val n: Int = 1) : NumericOp {
        override fun withN(n: Int): NumericOp = Max(n)
    }

    data class Min(override val n: Int = 1) : NumericOp {
        override fun withN(n: Int): NumericOp = Min(n)
    }
}
