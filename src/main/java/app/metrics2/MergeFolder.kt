/*
 * Monoid over SessionViewState that keeps combining values only while they share a session or view
 * id.
 */
package app.metrics2

import app.metrics2.SessionMetrics.SessionViewState

class MergeFolder(
    private val identity: SessionViewState,
    private val query: QueryExpr
) : VideoPlaybackType {
    override fun identity(): Any? = identity

    /**
     * Values of one session or view combine with the query's combiner; a value of another one
     * replaces x, so y must be the later value. A value without id is the identity.
     */
    override fun zip(x: Any?, y: Any?): Any? {
        val a = x as SessionViewState
        val b = y as SessionViewState
        return when {
            a.uuid == null -> b
            b.uuid == null -> a
            // Same id: payloads join through query's combiner; different ids keep b alone, so
            // ("s1", p) then ("s2", q) gives ("s2", q).
            a.uuid == b.uuid -> SessionViewState(a.uuid, query.combiner().zip(a.payload, b.payload))
            else -> b
        }
    }
}
