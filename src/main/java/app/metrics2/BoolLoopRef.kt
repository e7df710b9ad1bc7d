package app.metrics2

// Function reference to the run helper of ConditionFactory's boolLoop
internal class BoolLoopRef(
    private val properties: List<Any?>,
    private val flag: Boolean
) : (Any?) -> Any? {
    /**
     * Passes the stored properties and flag, plus the row, straight to
     * ConditionFactory.boolLoopRun.
     */
    override fun invoke(p1: Any?): Any? = ConditionFactory.boolLoopRun(this.properties, flag, p1)
}
