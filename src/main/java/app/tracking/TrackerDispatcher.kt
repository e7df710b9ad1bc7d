/*
 * The callback receives SdkComponents, so work reaches the components directly.
 */
package app.tracking

/**
 * Runs a tracker's work on the running SDK's components, now or once they are there.
 */
interface TrackerDispatcher {
    fun dispatch(func: (SdkComponents) -> Unit)
}
