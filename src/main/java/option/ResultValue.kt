package option

/** A value that may be absent: [LongValue] holds one, [ErrorValue] holds none. */
sealed class ResultValue {
    fun orNull(): Any? = (this as? LongValue)?.value
}

object ErrorValue : ResultValue()

data class LongValue(val value: Any?) : ResultValue()

object ValueFactory {
    fun empty(): ResultValue = ErrorValue

    fun of(value: Any?): ResultValue = LongValue(value)
}
