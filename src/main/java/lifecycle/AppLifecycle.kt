/*
 * Turns foreground changes into paired start and stop calls while observe is subscribed;
 * setForeground only records the state, which a later subscriber still receives.
 */
package lifecycle

import config.ConfigProvider
import io.reactivex.Completable
import io.reactivex.subjects.BehaviorSubject
import java.io.Closeable

/**
 * Whether the app is in the foreground. Going to the foreground runs the start callback, whose
 * Closeable is closed when the app leaves it again; going to the background runs the stop callback.
 */
class AppLifecycle(private val configProvider: ConfigProvider) : Closeable {
    private val foreground = BehaviorSubject.create<Boolean>()
    /**
     * Defaults do nothing until setOnStart and setOnStop replace them.
     */
    private var onStart: () -> Closeable = { Closeable {} }
    private var onStop: () -> Unit = {}
    private var started: Closeable? = null

    fun setOnStart(callback: () -> Closeable) {
        onStart = callback
    }

    fun setOnStop(callback: () -> Unit) {
        onStop = callback
    }

    fun setForeground(isForeground: Boolean) = foreground.onNext(isForeground)

    fun observe(): Completable = foreground.distinctUntilChanged()
        .doOnNext { isForeground ->
            synchronized(this) {
                if (isForeground) {
                    // distinctUntilChanged and this check together allow at most one open start at
                    // a time.
                    started = started ?: onStart()
                } else {
                    started?.close()
                    started = null
                    // Runs even when no start was open, such as a first value of false.
                    onStop()
                }
            }
        }
        .ignoreElements()

    /**
     * Closes the open start without calling onStop.
     */
    override fun close() {
        synchronized(this) {
            started?.close()
            started = null
        }
    }
}
