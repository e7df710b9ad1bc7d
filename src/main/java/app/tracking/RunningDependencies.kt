/*
 * start returns a Completable; the other accessors return components of the started SDK, and the
 * four LazyValue properties give stored collections with untyped elements that callers must cast.
 */
package app.tracking

import app.enrichment.SessionIdProvider
import app.enrichment.SessionManager
import app.logging.LazyValue
import com.welredor.android.metrics.MetricTracker
import contextual.activation.ActivationsProvider
import identity.AliasPublisher
import io.reactivex.Completable

/**
 * The parts of the SDK that exist only while it runs: WelredorSdk starts them and reads the
 * user's segments, activations, ids and aliases through them.
 */
interface RunningDependencies {
    fun start(): Completable

    fun metricTracker(): MetricTracker

    fun activationsProvider(): ActivationsProvider

    fun queryManager(): QueryManager

    /**
     * segmentConditions and segmentModifiers share the SegmentChanges type, so each is only a flow
     * whose emissions signal a change.
     */
    fun segmentConditions(): SegmentChanges

    fun segmentModifiers(): SegmentChanges

    fun userIdProvider(): SessionIdProvider

    fun aliasPublisher(): AliasPublisher

    fun sessionManager(): SessionManager

    /** The user's stored segment ids, as SegmentState caches them. */
    val currentSegments: LazyValue<List<*>>

    /** The user's stored cohorts (the segments as text). */
    val currentCohorts: LazyValue<List<*>>

    /** The user's stored activations by ad server. */
    val currentActivations: LazyValue<Map<*, *>>

    /** The user's stored activation ids by ad server. */
    val currentReactions: LazyValue<Map<*, *>>
}
