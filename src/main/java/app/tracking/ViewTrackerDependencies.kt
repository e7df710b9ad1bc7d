/*
 * Exposes sdk.uriAndTitleSetter and the function tracker, both read once at construction, for view
 * tracking.
 */
package app.tracking

internal class ViewTrackerDependencies(
    sdk: WelredorSdk
) : ViewTrackingHost {

    override val setter: UriAndTitleSetter =
        sdk.uriAndTitleSetter

    override val actionQueue: FunctionTracker =
        sdk.functionTracker
}
