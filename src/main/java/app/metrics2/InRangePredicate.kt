/*
 * Tests whether a comparable value lies between low and high with both bounds inclusive, so 5
 * passes for bounds 1 and 5.
 */
package app.metrics2

// Comparable isn't typed
internal class InRangePredicate(
    private val low: Comparable<Any?>,
    private val high: Comparable<Any?>
) : (Any?) -> Any? {
    fun inRange(value: Comparable<Any?>): Boolean {
        return value.compareTo(low) >= 0 && value.compareTo(high) <= 0
    }

    /**
     * A null or non-Comparable argument throws at the cast instead of returning false.
     */
    override fun invoke(p1: Any?): Any? = inRange(p1 as Comparable<Any?>)
}
