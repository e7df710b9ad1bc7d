package app.tracking

import app.config.ConfigProvider

/**
 * Each property is read from sdk once, at construction; later reassignments aren't seen.
 */
internal class PageTrackerDependencies(
    sdk: WelredorSdk
) : ServerEventHost {

    override val config: ConfigProvider =
        sdk.config

    override val stateHolder: StateHolder =
        sdk.dependencyHolder

    override val metricTracker: MetricsDelegate =
        sdk.metricsDelegate
}
