/*
 * Combining contract returned by every query node's combiner.
 */
package app.metrics2

/**
 * The monoid that joins two values of a query node: [identity] is the value of no events.
 */
interface VideoPlaybackType {
    fun identity(): Any?

    fun zip(x: Any?, y: Any?): Any?
}
