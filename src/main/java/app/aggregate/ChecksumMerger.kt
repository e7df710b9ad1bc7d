/*
 * An implementation supplies the three combining rules, and create always returns CrdtMerger as
 * that implementation.
 */
package app.aggregate

/** The merge rules of query states. */
interface ChecksumMerger {
    /** Applies the update [b] to [a]: counts add up, maxima and minima are kept. */
    fun merge(a: CrdtState, b: CrdtState): CrdtState

    /** Joins two copies of one state: each value takes the larger side. */
    fun join(a: CrdtState, b: CrdtState): CrdtState

    /** What [a] holds beyond [b]: the part of a state that [b] does not cover yet. */
    fun difference(a: CrdtState, b: CrdtState): CrdtState

    companion object {
        fun create(): ChecksumMerger = CrdtMerger
    }
}
