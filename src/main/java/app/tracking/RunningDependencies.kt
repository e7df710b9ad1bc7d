package app.tracking

import app.enrichment.SessionIdProvider
import app.enrichment.SessionManager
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

    fun segmentConditions(): SegmentChanges

    fun segmentModifiers(): SegmentChanges

    fun userIdProvider(): SessionIdProvider

    fun aliasPublisher(): AliasPublisher

    fun sessionManager(): SessionManager
}
