/*
 * Both kinds share the number accessor, and arithmetic and comparison stay in Long only when both
 * sides are LongBound.
 */
package app.aggregate

/**
 * A numeric state value or op bound: a whole number or a decimal; mixed arithmetic gives a
 * decimal, and the two kinds compare by value.
 */
sealed class Bound : Comparable<Bound> {
    abstract val number: Number

    data class LongBound(override val number: Long) : Bound()

    data class DoubleBound(override val number: Double) : Bound()

    fun toDoubleBound(): DoubleBound = DoubleBound(number.toDouble())

    /**
     * LongBound(2) plus DoubleBound(0.5) gives DoubleBound(2.5).
     */
    operator fun plus(other: Bound): Bound =
        if (this is LongBound && other is LongBound) LongBound(number + other.number)
        else DoubleBound(number.toDouble() + other.number.toDouble())

    /**
     * Two LongBound values wrap on overflow as Long does, so Long.MAX_VALUE times 2 gives -2.
     */
    operator fun times(other: Bound): Bound =
        if (this is LongBound && other is LongBound) LongBound(number * other.number)
        else DoubleBound(number.toDouble() * other.number.toDouble())

    /**
     * LongBound(3) compares equal to DoubleBound(3.0), yet equals is false because the data
     * classes differ. Two longs compare exactly, without rounding through Double.
     */
    override fun compareTo(other: Bound): Int =
        if (this is LongBound && other is LongBound) number.compareTo(other.number)
        else number.toDouble().compareTo(other.number.toDouble())
}
