package app.tracking

/**
 * Routes subscribers through the dispatcher, which runs them now or later.
 */
interface Subscribable {
    val trackerDispatcher: TrackerDispatcher

    fun subscribe(func: (SdkComponents) -> Unit) {
        trackerDispatcher.dispatch(func)
    }
}
