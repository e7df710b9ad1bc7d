/*
 * Wraps a WindowInfoTracker and passes windowLayoutFlow straight through. It also adds
 * callback-style listeners: addListener asks the tracker for a new layout flow for the activity
 * and hands that flow, the executor and the consumer to the registry. removeListener uses the same
 * registry.
 */
package app.layout

import android.app.Activity
import app.callback.ListenerRegistry
import app.flow.EventFlow
import app.util.WindowLayoutConsumer
import app.window.WindowInfoTracker
import java.util.concurrent.Executor

class WindowLayoutAdapter(
    private val tracker: WindowInfoTracker,
    private val registry: ListenerRegistry<WindowLayoutConsumer>
) : WindowInfoTracker {
    /**
     * Each adapter built through this constructor gets its own new ListenerRegistry, so no
     * listeners are shared with other adapters.
     */
    constructor(tracker: WindowInfoTracker) : this(tracker, ListenerRegistry())

    override fun windowLayoutFlow(activity: Activity): EventFlow =
        tracker.windowLayoutFlow(activity)

    fun addListener(activity: Activity, executor: Executor, consumer: WindowLayoutConsumer) =
        registry.addListener(executor, consumer, tracker.windowLayoutFlow(activity))

    fun removeListener(consumer: WindowLayoutConsumer) =
        registry.removeListener(consumer)
}
