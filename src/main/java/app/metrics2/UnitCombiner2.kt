/*
 * Combiner for Unit values: it checks that both arguments are Unit, throws otherwise, and returns
 * Unit.
 */
package app.metrics2

class UnitCombiner2(private val identity:Any?) : VideoPlaybackType {
    override fun identity(): Any? {
        return identity
    }

    override fun zip(x: Any?, y: Any?): Any? {
        y as Unit
        x as Unit
        return Unit
    }
}
