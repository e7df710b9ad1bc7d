/*
 * Opens and closes a Closeable session in response to resume signals, configuration and
 * memory-trim levels. observeLifecycle merges two streams. One calls resume() once if the boolean
 * read from the first configuration is true, and then again on each signalResume(). The other
 * closes the session whenever a reported trim level appears in the configuration's list. resume()
 * only invokes the start function while no session is open, so setStartFunction must run before
 * resume() can open anything. Termination or disposal of the lifecycle stream also closes the
 * session.
 */
package app.memory

import app.config.ConfigProvider
import com.welredor.android.config.api.model.SdkConfiguration
import io.reactivex.Completable
import io.reactivex.rxkotlin.Observables
import io.reactivex.subjects.PublishSubject
import java.io.Closeable

internal class SessionController(
    private val configProvider: ConfigProvider
) : ApplicationStateTracker, TrimListener {

    private var startFunction: (() -> Closeable)? = null

    private var closeable: Closeable? = null

    private val trimLevels: PublishSubject<Int> = PublishSubject.create()

    private val resumeSignals: PublishSubject<Boolean> = PublishSubject.create()

    fun observeLifecycle(): Completable {
        return Completable.mergeArray(
            observeResumeSignal(),
            observeConfigChanges()
        )
            .doOnTerminate(this::onTerminate)
            .doOnDispose(this::onDispose)
    }

    private fun observeConfigChanges(): Completable {
        // combineLatest emits only once both sources have produced a value. After that, a new
        // configuration re-pairs with the last trim level. For example, level 15 with list [15,
        // 80] closes the session.
        return Observables.combineLatest(
            trimLevels,
            configProvider.observe().map(this::getConfigList)
        )
            .filter(this::isIdInList)
            .doOnNext { closeCloseable() }
            .ignoreElements()
    }

    private fun observeResumeSignal(): Completable {
        return configProvider.observe()
            .map(this::getAdsEnabled)
            .take(1)
            .filter { ads -> ads }
            .concatWith(resumeSignals)
            .doOnNext { onResumeSignal() }
            .ignoreElements()
    }

    private fun getConfigList(config: SdkConfiguration): List<Int> {
        return config.H()
    }

    private fun getAdsEnabled(config: SdkConfiguration): Boolean {
        return config.s()
    }

    // True when the trim level is one of the levels listed in the configuration.
    private fun isIdInList(pair: Pair<Int, List<Int>>): Boolean {
        val (level, levels) = pair
        return levels.contains(level)
    }

    private fun onResumeSignal() {
        resume()
    }

    private fun onDispose() {
        closeCloseable()
    }

    private fun onTerminate() {
        closeCloseable()
    }

    private fun closeCloseable() {
        // Locks on the same monitor as resume(), so a close and a start cannot interleave.
        synchronized(this) {
            closeable?.close()
            closeable = null
        }
    }

    fun resume() = synchronized(this) {
        // Guard against opening a second session on top of one that is still open.
        if (closeable == null) {
            closeable = startFunction?.invoke()
        }
    }

    override fun onTrimLevel(level: Int) {
        trimLevels.onNext(level)
    }

    override fun signalResume() {
        resumeSignals.onNext(true)
    }

    override fun close() {
        closeable?.close()
    }

    /**
     * resume() treats the supplied closeable as an open session and starts nothing until it is
     * closed.
     */
    fun setCloseable(closeable: Closeable) {
        this.closeable = closeable
    }

    fun setStartFunction(startFunction: () -> Closeable) {
        this.startFunction = startFunction
    }
}
