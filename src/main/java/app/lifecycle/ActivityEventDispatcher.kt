/*
 * Delivers the tracker's current activity state to a listener, mapping paused, resumed and stopped
 * onto the matching callback and sending nothing for any other state. dispatch casts the generic
 * listener, so it must be given an ActivityListener.
 */
package app.lifecycle

import app.activity.ActivityTracker
import java.util.EventListener

class ActivityEventDispatcher(
    private val status: ActivityTracker.Status,
) :
    EventDispatcher(ActivityListener::class) {
    fun dispatchActivityEvent(listener: ActivityListener) {
        // State and activity are each read once per dispatch.
        val state = status.state()
        val activity = status.activity()
        when (state) {
            ActivityTracker.State.Paused -> listener.onActivityPaused(activity)
            ActivityTracker.State.Resumed -> listener.onActivityResumed(activity)
            ActivityTracker.State.Stopped -> listener.onActivityStopped(
                activity,
                activity.isChangingConfigurations
            )
            else -> {}
        }
    }

    override fun dispatch(listener: EventListener) {
        dispatchActivityEvent(listener as ActivityListener)
    }
}
