package app.tracking

/**
 * The property is copied from sdk at construction and never refreshed.
 */
internal class LinkTrackerDependencies(
    sdk: WelredorSdk
) : UriAndTitleSetter {

    override val trackerDispatcher: TrackerDispatcher =
        sdk.dependenciesHolder
}
