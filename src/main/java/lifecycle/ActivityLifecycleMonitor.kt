/*
 * Feeds AppLifecycle with foreground changes derived from activity start and stop callbacks, for
 * as long as the Completable is subscribed.
 */
package lifecycle

import android.app.Activity
import android.app.Application
import android.os.Bundle
import io.reactivex.Completable

/**
 * Counts the application's started activities while subscribed: the app is in the foreground while
 * one or more is started.
 */
class ActivityLifecycleMonitor(
    private val application: Application,
    private val appLifecycle: AppLifecycle,
) {
    /**
     * Each subscription registers its own callbacks and counter, counting only starts after it
     * registers; disposing unregisters them, and the Completable never completes by itself.
     */
    fun monitor(): Completable = Completable.create { emitter ->
        var started = 0
        val callbacks = object : Application.ActivityLifecycleCallbacks {
            override fun onActivityStarted(activity: Activity) {
                // Only 0 to 1 reports foreground and only 1 to 0 reports background: A starts (1),
                // B starts (2), A stops (1), B stops (0, background).
                if (started++ == 0) appLifecycle.setForeground(true)
            }

            override fun onActivityStopped(activity: Activity) {
                if (--started == 0) appLifecycle.setForeground(false)
            }

            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) = Unit
            override fun onActivityResumed(activity: Activity) = Unit
            override fun onActivityPaused(activity: Activity) = Unit
            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) = Unit
            override fun onActivityDestroyed(activity: Activity) = Unit
        }
        application.registerActivityLifecycleCallbacks(callbacks)
        emitter.setCancellable { application.unregisterActivityLifecycleCallbacks(callbacks) }
    }
}
