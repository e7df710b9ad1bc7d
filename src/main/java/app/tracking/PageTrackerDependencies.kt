/*
 * Exposes the SDK's dispatcher and function tracker, read once at construction, as a
 * ServerEventHost.
 */
package app.tracking

internal class PageTrackerDependencies(
    sdk: WelredorSdk
) : ServerEventHost {

    override val trackerDispatcher: TrackerDispatcher =
        sdk.dependenciesHolder

    override val actionQueue: FunctionTracker =
        sdk.functionTracker
}
