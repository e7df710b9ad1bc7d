/*
 * Returns true only for a Boolean false. Null gives false.
 */
package app.metrics2

internal object IsFalseBoolean : (Any?) -> Any? {
    override fun invoke(p1: Any?): Any? {
        val flag = p1 as Boolean?
        return flag != null && !flag
    }
}
