/*
 * Forwards the system's memory-trim callbacks to an ApplicationStateTracker for as long as the
 * Completable from observe() stays subscribed. Subscribing registers the callbacks on the
 * application, and disposing the subscription unregisters them. The Completable never completes or
 * errors on its own.
 */
package app.memory

import android.app.Application
import android.content.ComponentCallbacks2
import android.content.res.Configuration
import io.reactivex.Completable
import io.reactivex.CompletableEmitter

internal class MemoryPressureSource(
    private val application: Application,
    private val applicationStateTracker: ApplicationStateTracker
) {

    private val callbacks = object : ComponentCallbacks2 {
        override fun onConfigurationChanged(newConfig: Configuration) = Unit

        override fun onLowMemory() = Unit

        override fun onTrimMemory(level: Int) = applicationStateTracker.onTrimLevel(level)
    }

    fun observe() = Completable.create(this::registerCallbacks)

    private fun registerCallbacks(emitter: CompletableEmitter) {
        application.registerComponentCallbacks(callbacks)
        // Ties unregistration to disposal, so the callbacks stay registered until the subscriber
        // disposes.
        emitter.setCancellable(this::unregisterCallbacks)
    }

    private fun unregisterCallbacks() {
        application.unregisterComponentCallbacks(callbacks)
    }
}
