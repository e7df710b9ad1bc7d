package app.metrics2

/** The query expressions' name for a result and for the factory that makes one. */
typealias EvalValue = Result
typealias EvalValues = Result.ResultFactory

sealed interface Result {
    companion object ResultFactory {
        fun ofNumber(number: Number): Result = NumberResult(number)
        fun ofBoolean(bool: Boolean): Result = BooleanResult(bool)

        /**
         * A Boolean or a Number becomes a result; a result stays as it is. Anything else throws
         * IllegalArgumentException.
         */
        fun wrap(value: Any?): Result = when (value) {
            is Result -> value
            is Boolean -> ofBoolean(value)
            is Number -> ofNumber(value)
            else -> throw IllegalArgumentException("Not a boolean or number: $value")
        }

        fun pair(first: Result, second: Result): Result = PairResult(first, second)
    }

    val asNumber: Number
    fun asBoolean(): Boolean

    @JvmInline
    value class NumberResult(val value: Number) : Result {
        override val asNumber: Number get() = value
        /**
         * Any nonzero value is true; NaN is unequal to 0.0, so it counts as true.
         */
        override fun asBoolean(): Boolean = value.toDouble() != 0.0
    }

    @JvmInline
    value class BooleanResult(val value: Boolean) : Result {
        /**
         * True maps to 1 and false to 0, so converting back gives the original boolean.
         */
        override val asNumber: Number get() = if (value) 1 else 0
        override fun asBoolean(): Boolean = value
    }

    /** The results of the two sides of an "or" query: true when either side is. */
    data class PairResult(val first: Result, val second: Result) : Result {
        override val asNumber: Number get() = if (asBoolean()) 1 else 0
        override fun asBoolean(): Boolean = first.asBoolean() || second.asBoolean()
    }
}
