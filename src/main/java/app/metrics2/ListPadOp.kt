package app.metrics2

class ListPadOp (
    private val identity:Any?,
    private val size:Number
) : VideoPlaybackType {
    override fun identity(): Any? {
        return identity
    }

    /**
     * With size 5, x of length 2 and y of length 4, the result is x plus y's first 3 elements.
     */
    override fun zip(x: Any?, y: Any?): Any? {
        val a = y as List<*>
        val b = x as List<*>

        val size = size.toInt()

        // Pads x with leading elements of y up to the target size
        return if (size <= b.size) {
            b
        } else {
            b + a.take(size - b.size)
        }
    }

}
