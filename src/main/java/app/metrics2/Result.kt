package app.metrics2

internal sealed interface Result {
    companion object ResultFactory {
        fun ofNumber(number: Number): Result = NumberResult(number)
        fun ofBoolean(bool: Boolean): Result = BooleanResult(bool)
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
}
