/*
 * Gathers factory functions that supply schedulers, storage-backed values, a script-fetching
 * function and event streams, plus two pass-through wrappers. Each storage adapter comes from a
 * CacheKey entry applied to a StorageFactory, so each key yields its own LazyValue. The engine
 * scheduler sends all its work to one thread named "Engine", created with a 64 KiB (1024 × 64
 * bytes) stack request, so tasks scheduled there run one at a time in submission order. The object
 * keeps no fields, so each function builds its result from its arguments alone.
 */
package welredor

import app.enrichment.EventProcessor
import app.enrichment.SessionSource
import app.logging.CacheKey
import app.logging.CacheKey.LookalikeDataKey
import app.logging.LazyValue
import app.logging.StorageFactory
import com.welredor.android.engine.api.ScriptApi
import io.reactivex.Observable
import io.reactivex.Scheduler
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.Executors
import network.NetworkErrorHandler

object EngineModule {

    // Scheduler

    private fun newEngineThread(runnable: Runnable): Thread = Thread(null, runnable, "Engine", 1024L * 64)

    // Single-threaded scheduler running on a dedicated "Engine" thread
    fun createEngineScheduler(): Scheduler =
        Schedulers.from(Executors.newSingleThreadExecutor { runnable -> newEngineThread(runnable) })


    /**
     * Forwards get, set and getKey unchanged to the wrapped LazyValue, so reads and writes land on
     * the same stored entry as the delegate.
     */
    class StringRepositoryDelegate(val delegate: LazyValue<String>) : LazyValue<String> {
        override fun get(): String = delegate.get()

        override fun set(value: String) = delegate.set(value)

        override fun getKey(): String = delegate.getKey()

    }

    /**
     * Passes every NetworkErrorHandler call straight to the wrapped handler and adds no behaviour
     * of its own.
     */
    class NetworkErrorHandlerDelegate(private val delegate: NetworkErrorHandler) : NetworkErrorHandler {

        /**
         * Inside with(delegate), the wrapped handler is the nearest implicit receiver, so the
         * inner handleError call dispatches to it with this EventFlow as the extension receiver
         * instead of recursing into this override; handleNetworkError below relies on the same
         * scoping.
         */
        override fun <T> EventFlow<T>.handleError(errorSingle: T, wrapErrorsInWelredorException: Boolean, errorMessageFunc: () -> String): EventFlow<T> =
            with(delegate) { handleError(errorSingle, wrapErrorsInWelredorException, errorMessageFunc) }

        override fun <T : Any> EventFlow<T>.handleNetworkError(): EventFlow<T> = with(delegate) { handleNetworkError() }

        override fun errorCompletable(wrapErrorsInWelredorException: Boolean, errorMessageFunc: () -> String): io.reactivex.g_2 =
            delegate.errorCompletable(wrapErrorsInWelredorException, errorMessageFunc)

        override fun <T : Any> errorSingle(): io.reactivex.C_2<T, T> = delegate.errorSingle()

        override suspend fun awaitError(action: suspend () -> Any): Any = delegate.awaitError(action)

        override fun <T : Any> errorSingle(wrapErrorsInWelredorException: Boolean, errorMessageFunc: () -> String): io.reactivex.C_2<T, T> =
            delegate.errorSingle(wrapErrorsInWelredorException, errorMessageFunc)

    }

    // Internal Query States
    fun createMetricRepository(factory: StorageFactory): LazyValue<CRDTState> =
        CacheKey.InternalQueryStatesKey.createAdapter(factory)

    /**
     * Returns RxJava's shared IO scheduler rather than a new one, so every caller shares its
     * thread pool.
     */
    fun createIoScheduler(): Scheduler = Schedulers.io()

    // Network error handler wrapper
    fun wrapNetworkErrorHandler(networkErrorHandler: NetworkErrorHandler): NetworkErrorHandler = NetworkErrorHandlerDelegate(networkErrorHandler)

    // Lookalike data repository
    fun createAdRepository(factory: StorageFactory): LazyValue<LookalikeData> =
        LookalikeDataKey.createAdapter(factory)

    // Repository wrapper
    fun wrapRepository(repository: LazyValue<String>): LazyValue<String> = StringRepositoryDelegate(repository)


    // Native state sync function of the script API
    fun createScriptFunction(api: ScriptApi): (String) -> Single<String> = api::getNativeStateSyncJson


    // State sync script repository
    fun createStateRepository(factory: StorageFactory): LazyValue<String> =
        CacheKey.StateSyncScriptKey.createAdapter(factory)

    // Events
    fun provideEvents(eventAggregator: SessionSource): Observable<Any> = eventAggregator.events()

    // Processed events
    fun provideProcessedEvents(eventProcessor: EventProcessor): Observable<Any> = eventProcessor.eventOutput

}
