package app.tracking

import app.config.ConfigProvider

/**
 * Both properties are copied from sdk at construction and never refreshed.
 */
internal class LinkTrackerDependencies(
    sdk: WelredorSdk
) : UriAndTitleSetter {

    override val config: ConfigProvider =
        sdk.config

    override val stateHolder: TrackerDispatcher =
        sdk.dependencyHolder
}
