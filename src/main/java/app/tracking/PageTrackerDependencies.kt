package app.tracking

import events.EventEnricher

/**
 * Each property is read from sdk once, at construction; later reassignments aren't seen.
 */
internal class PageTrackerDependencies(
    sdk: WelredorSdk
) : ServerEventHost, EventEnricher {

    override val trackerDispatcher: TrackerDispatcher =
        sdk.dependenciesHolder

    override val actionQueue: FunctionTracker =
        sdk.functionTracker
}
