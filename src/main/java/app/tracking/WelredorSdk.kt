/*
 * Public entry point of the SDK: it wires itself through a factory, runs a main reactive loop and
 * exposes tracking, identity, page and cohort calls. Construction injects the lateinit fields,
 * installs a global RxJava error handler if none exists, and runs startProcessing on an io thread.
 * That loop follows the configuration's enabled flag. When enabled, it starts the running
 * components, registers alias publishers and publishes the components to dependenciesHolder, which
 * flushes callbacks queued by trackers. When disabled or stopped, it clears them. An app-start
 * callback subscribes the components' own start loop, and close cancels sdkScope and clears every
 * subscription.
 */
package app.tracking

import ads.AdTargetingTracker
import android.app.Application
import android.content.Context
import android.net.Uri
import arrow.core.None
import arrow.core.Option
import arrow.core.Some
import arrow.core.toOption
import com.welredor.android.AdTracker
import com.welredor.android.Alias
import com.welredor.android.EventProperties
import com.welredor.android.MediaTracker
import com.welredor.android.common.room.WelredorDb
import com.welredor.android.metrics.SdkMetrics
import com.welredor.android.metrics.SdkState
import com.welredor.android.metrics.MetricTracker
import com.uber.rxdogtag.RxDogTag
import config.ConfigProvider
import config.FetchingConfigProvider
import config.SdkEnabledProvider
import debug.DebugActionHandler
import app.events2.DebugActionProvider
import app.enrichment.TrackerRegistry
import app.enrichment.TrackerType
import app.enrichment.SessionStore
import debug.DebugActionRecorder
import di.SdkComponentFactory
import identity.AliasPublisher
import identity.IdentityService
import javax.inject.Provider
import io.reactivex.Completable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.exceptions.UndeliverableException
import io.reactivex.functions.Consumer
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers
import java.io.Closeable
import java.io.IOException
import java.net.SocketException
import java.util.Date
import jitter.JitterEndTimeProducer
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.shareIn
import kotlinx.coroutines.launch
import kotlinx.coroutines.rx2.asCompletable
import kotlinx.coroutines.rx2.asFlow
import kotlinx.coroutines.withContext
import lifecycle.ActivityLifecycleMonitor
import lifecycle.AppLifecycle
import metrics.ApiFunction
import metrics.MetricUpdater
import network.NetworkStateProvider
import setup.WaterfallConfigurationFactory
import app.logging.KeyValueStore
import app.logging.LazyValue
import storage.RepositoryEntry
import com.welredor.android.EventTracker
import com.welredor.android.PageTracker
import tracker.TriggersProvider
import user.UserManager
import clientcontext.ClientContextProvider
import clientcontext.SessionInfo
import logging.AppLogger

/**
 * apiKey, baseUrl, cdnBaseUrl, debug and waterfallConfiguration are only handed to the component
 * factory in init; debugActionCollector is also used there to receive debug actions.
 */
class WelredorSdk(
    private val context: Context,
    val workspaceId: String,
    apiKey: String,
    private val aliasProviders: List<AliasProvider>,
    waterfallConfiguration: WaterfallConfigurationFactory?,
    debug: Boolean,
    debugActionCollector: FlowCollector<Any?>?,
    baseUrl: String,
    cdnBaseUrl: String,
) : Closeable {

    /**
     * This field and the lateinit fields below are filled by the factory's accept call in init;
     * reading one earlier throws UninitializedPropertyAccessException.
     */
    lateinit var sdkScope: CoroutineScope

    lateinit var debugActionRecorder: DebugActionRecorder

    lateinit var networkStateProvider: NetworkStateProvider

    lateinit var configProvider: ConfigProvider

    lateinit var jitterEndTimeProducer: JitterEndTimeProducer

    lateinit var debugActionProvider: DebugActionProvider

    lateinit var sdkEnabledProvider: SdkEnabledProvider

    lateinit var repository: KeyValueStore

    lateinit var database: WelredorDb

    lateinit var logger: AppLogger

    lateinit var clientContextProvider: ClientContextProvider

    lateinit var metricUpdater: MetricUpdater

    /**
     * Callers wrap get() with toOption, so a null result becomes None.
     */
    lateinit var runningDependencies: Provider<RunningDependencies>

    lateinit var fetchingConfigProvider: FetchingConfigProvider

    lateinit var identityService: IdentityService

    /** The page, video and ad trackers that run (the user manager); segment entry and exit events follow it. */
    internal val trackerRegistry: TrackerRegistry
        get() = userManager

    private var metrics: SdkMetrics = SdkMetrics()

    // Disposing this stops all main Welredor processing
    private val disposables = CompositeDisposable()

    /**
     * Built on the first ad targeting call, from a new event tracker, the client context and the
     * error reporter.
     */
    private val adTargetingTracker by lazy {
        AdTargetingTracker(eventTracker(), clientContextProvider, errorReporter)
    }

    var state: Option<Any> = None

    /**
     * Installed as the global RxJava error handler, and every branch only reports and swallows.
     * UndeliverableException is checked first. Anything else that is neither an IOException nor a
     * SocketException is reported as an interruption or as a generic error. The rest, for example
     * a SocketTimeoutException, is labelled a network exception.
     */
    private val errorHandler = Consumer<Throwable> { throwable ->
        when {
            throwable is UndeliverableException ->
                errorReporter.report("UndeliverableException. Ignoring: " + throwable.message, throwable)
            throwable !is IOException && throwable !is SocketException ->
                if (throwable is InterruptedException) {
                    errorReporter.report("InterruptedException. Ignoring: " + throwable.message, throwable)
                } else {
                    errorReporter.report("Global RXJava exception. Ignoring: " + throwable.message, throwable)
                }
            else ->
                errorReporter.report("Network exception. Ignoring: " + throwable.message, throwable)
        }
    }

    internal val functionTracker by lazy { FunctionTracker(this) }

    private val errorReporter by lazy { ErrorReporter(this) }

    /**
     * Built from lateinit fields, so first use must follow the factory call in init.
     */
    private val userManager by lazy { UserManager(configProvider, sdkScope) }

    private val debugActionHandler by lazy { DebugActionHandler(debugActionProvider) }

    private val appLifecycle by lazy { AppLifecycle(configProvider) }

    /**
     * Set to the running components by the enabled branch of startProcessing, and cleared by its
     * disabled branch, its finally step and stopWithError. While it is empty, trackers' callbacks
     * queue here.
     */
    internal val dependenciesHolder = ListenerBuffer()

    private val stateSynchroniser: StateSynchroniser by lazy { SdkStateSynchroniser(this) }

    private val pageContext: PageContext by lazy { SdkPageContext(this) }

    /** Sets the page of the later events on the running components, after a flush. */
    internal val uriAndTitleSetter: UriAndTitleSetter by lazy { LinkTrackerDependencies(this) }

    internal val eventsComponent: PageTrackerDependencies by lazy { PageTrackerDependencies(this) }

    private val pageTracking: app.tracking.PageTracker by lazy { app.tracking.PageTracker(this) }

    private val videoTracking: VideoTracking by lazy { SdkVideoTracking(this) }

    private val adTracking: AdTracking by lazy { SdkAdTracking(this) }

    private val triggersComponent: TriggersComponent by lazy { SdkTriggersComponent(this) }

    private val identityManager: IdentifiedTracker by lazy { EventTrackerDependencies(this) }

    private val cohortCache: CohortCache by lazy { SdkCohortCache(this) }

    init {
        // accept(this) injects the lateinit fields; every following statement in init reads them.
        SdkComponentFactory.create(
            context, baseUrl, cdnBaseUrl, apiKey, debugActionCollector, workspaceId, waterfallConfiguration, debug,
        )?.accept(this)

        // The jitter producer runs in sdkScope until close cancels it.
        sdkScope.launch { jitterEndTimeProducer.produce() }

        logger.log { "Starting Welredor v1.10.0" }

        // A handler already installed by the host app is left in place, and close removes only the
        // one installed here.
        if (RxJavaPlugins.getErrorHandler() == null) {
            installRxErrorHandler()
        }

        // RxDogTag is installed globally, so RxJava errors that reach no onError handler carry the
        // subscribe site in their stack trace.
        RxDogTag.install()

        // startProcessing runs off the calling thread; anything it throws, including its
        // already-initialised check, arrives in onError.
        disposables.add(
            Completable.fromAction { startProcessing() }
                .subscribeOn(Schedulers.io())
                .subscribeBy(onError = { stopWithError("Error initialising welredor", it) })
        )

        if (debugActionCollector != null) {
            // With Eagerly and a replay of 1, collection of debug actions starts at once and the
            // collector gets the latest action.
            sdkScope.launch {
                debugActionProvider.debugActions()
                    .shareIn(sdkScope, SharingStarted.Eagerly, 1)
                    .collect(debugActionCollector)
            }
        }

        // On app start the state becomes Running and the components' start loop is subscribed; the
        // returned Closeable sets the state to Idle and disposes that subscription.
        appLifecycle.setOnStart {
            metricUpdater.update { it.copy(state = SdkState.Running) }
            // A null provider result becomes None, and fold then throws inside this callback. If
            // the loop fails, the whole composite is disposed, which also stops the main loop and
            // makes any later startProcessing call fail its check.
            val disposable = runningDependencies.get().toOption()
                .map { it.start() }
                .fold({ throw IllegalStateException("Dependencies is null") }, { it })
                .subscribeBy(onError = { throwable ->
                    disposables.dispose()
                    stopWithError("Unhandled error when starting", throwable)
                })
            Closeable {
                metricUpdater.update { it.copy(state = SdkState.Idle) }
                disposable.dispose()
            }
        }
    }

    /**
     * Gives None when the provider yields no components.
     */
    private fun currentMetricTracker(): Option<MetricTracker> =
        runningDependencies.get().toOption().map { it.metricTracker() }

    /**
     * Launches collection into sdkScope as soon as it is called, not on subscribe, and the
     * returned Completable completes when that job ends. Each update first stores the ids parsed
     * as integers, dropping non-numeric ones, so {a=[12, x, 7]} gives {a=[12, 7]}, then stores the
     * raw map. An error is reported and ends the flow.
     */
    fun observeActivations(dependencies: RunningDependencies): Completable =
        dependencies.activationsProvider().activations()
            .onEach { activations ->
                cohortCache.updateActivationIds(
                    activations.mapValues { (_, ids) -> ids.mapNotNull { it.toIntOrNull() } }
                )
                cohortCache.updateActivations(activations)
            }
            .catch { errorReporter.report("Error listening for activations changes", it) }
            .launchIn(sdkScope)
            .asCompletable(Dispatchers.IO)

    /**
     * Emits the query segments whenever any of the three flows emits, once all three have emitted
     * at least once. The condition and modifier values are discarded and only trigger re-emission.
     * The ids keep only numeric strings, so [3, a, 9] gives [3, 9]. As in observeActivations,
     * collection starts at call time in sdkScope.
     */
    fun observeSegments(dependencies: RunningDependencies): Completable =
        combine(
            combine(
                dependencies.queryManager().querySegmentsObservable.asFlow(),
                dependencies.segmentConditions().flow(),
            ) { segments, _ -> segments },
            dependencies.segmentModifiers().flow(),
        ) { segments, _ -> segments }
            .onEach { segments ->
                cohortCache.updateSegmentIds(segments.mapNotNull { it.toIntOrNull() })
                cohortCache.updateSegments(segments)
            }
            .onEach { segments -> debugActionRecorder.recordSegments(segments) }
            .catch { errorReporter.report("Error listening for segment changes", it) }
            .launchIn(sdkScope)
            .asCompletable(Dispatchers.IO)

    fun currentLogger(): AppLogger = logger

    /**
     * Reads the cache filled by observeActivations; activationIds and segmentIds below hold the
     * integer forms.
     */
    fun activations(): Map<String, List<*>> = cohortCache.activations()

    fun segments(): List<*> = cohortCache.segments()

    fun currentMetrics(): SdkMetrics = metrics

    fun trackAdTargeting(
        adId: String?,
        position: Int?,
        adSystem: String?,
        creativeId: String?,
        lineItemId: String?,
        duration: Int?,
        adUnit: String?,
        targeting: List<*>,
    ) {
        adTargetingTracker.track(adId, position, adSystem, creativeId, lineItemId, duration, adUnit, targeting)
    }

    fun activationIds(): Map<String, List<*>> = cohortCache.activationIds()

    /**
     * Recording runs asynchronously in sdkScope and does not run once close has cancelled that
     * scope.
     */
    fun trackXandrCohortsAttached(cohortIdsAttached: List<String>) {
        sdkScope.launch { debugActionRecorder.recordCohortsAttached("Xandr", cohortIdsAttached) }
    }

    fun segmentIds(): List<*> = cohortCache.segmentIds()

    fun trackGamCohortsAttached(cohortIdsAttached: List<String>) {
        sdkScope.launch { debugActionRecorder.recordCohortsAttached("GAM", cohortIdsAttached) }
    }

    /**
     * Every alias provider gets the same publisher; the stop and disable paths pass null.
     */
    fun updateAliasProviders(aliasPublisher: AliasPublisher?) {
        aliasProviders.forEach { it.register(aliasPublisher) }
    }

    fun repositoryEntry(key: String, provider: () -> Any?): RepositoryEntry = LazyRepositoryEntry(provider, key)

    /** A value that the running components store, read and written through them while they are there. */
    internal fun <T> createCallbackHandler(name: String, source: () -> Option<LazyValue<T>>): LazyValue<T> =
        DelegatedProperty(source, name)

    /**
     * blockingMostRecent(None).iterator().next() does not wait. It yields the user id only if the
     * observable has delivered one by then, as a replaying source would; otherwise it gives null.
     * Having no components also gives null.
     */
    fun userId(): String? = runningDependencies.get().toOption().fold(
        { null },
        { dependencies ->
            dependencies.userIdProvider().observable
                .map<Option<String>> { Some(it.userId) }
                .blockingMostRecent(None)
                .iterator()
                .next()
                .orNull()
        },
    )

    /** 4 and 5 are the Android log priorities INFO and WARN. */
    fun setDebugLogging(enable: Boolean) {
        logger.setLogLevel(if (enable) 4 else 5)
    }

    /**
     * Replaces any current global handler; init calls this only when none is set.
     */
    fun installRxErrorHandler() {
        RxJavaPlugins.setErrorHandler(errorHandler)
    }

    /**
     * Sets the identity for this instance with the default priority and expiry
     *
     * @param identity Unique identity for implicitly aliased user
     */
    fun identify(identity: String) {
        // Uses the lowest priority and no expiry.
        identifyWithExpiry(identity, Alias.LOWEST_PRIORITY, Alias.NEVER_EXPIRE)
    }

    /**
     * @param identity Unique identity for implicitly aliased user
     * @param priority Priority of the implicit identity
     * @param expiry   When the identity should expire
     */
    fun identifyWithExpiry(identity: String, priority: Int?, expiry: Date?) {
        identityManager.identify(identity, priority, expiry)
    }

    fun aliases(aliases: List<Alias>) {
        identityManager.identifyAll(aliases)
    }

    fun setUrl(uri: Uri?) {
        pageContext.setUri(uri)
    }

    fun setTitle(title: String?) {
        pageContext.setTitle(title)
    }

    fun setReferrer(uri: Uri?) {
        pageContext.setReferrer(uri)
    }

    /**
     * Disposes no subscription. It unregisters alias publishers, empties dependenciesHolder so new
     * tracker callbacks queue, reports and logs the error, then records the Stopped state with the
     * cause.
     */
    fun stopWithError(message: String, throwable: Throwable) {
        updateAliasProviders(null)
        dependenciesHolder.setValue(null)
        errorReporter.report(message, throwable)
        logger.log(throwable) { message }
        metricUpdater.update { it.copy(state = SdkState.Stopped(throwable)) }
    }

    /**
     * Runs func through the function tracker under the given API name and returns its result.
     */
    fun <T> trackApiCall(name: ApiFunction, func: () -> T): T = functionTracker.trackFunction(name, func)

    fun adTracker(
        durationMs: Long,
        adProperties: AdTracker.AdProperties?,
        pageProperties: MediaTracker.PageProperties?,
        eventProperties: EventProperties?,
    ): AdTracker = adTracking.createAdTracker(durationMs, adProperties, pageProperties, eventProperties)

    fun videoTracker(
        durationMs: Long,
        videoProperties: MediaTracker.VideoProperties?,
        pageProperties: MediaTracker.PageProperties?,
        eventProperties: EventProperties?,
    ): MediaTracker = videoTracking.newVideoTracker(durationMs, videoProperties, pageProperties, eventProperties)

    /**
     * Media trackers close first, then sdkScope is cancelled, which ends the coroutines launched
     * into it. The lifecycle close and disposables.clear run on an io thread. clear disposes every
     * member, including that task itself, but leaves the composite open, so isDisposed stays
     * false.
     */
    override fun close() {
        pageTracking.close()
        videoTracking.close()
        adTracking.close()
        functionTracker.trackFunction(ApiFunction.CLOSE) {
            sdkScope.cancel()
            disposables.add(
                Completable.fromAction {
                    appLifecycle.close()
                    disposables.clear()
                }
                    .subscribeOn(Schedulers.io())
                    .subscribeBy(onError = { logger.log(it) { "Error closing welredor" } })
            )
        }
        // A handler set by the host app after init is left untouched.
        if (RxJavaPlugins.getErrorHandler() === errorHandler) {
            RxJavaPlugins.setErrorHandler(null)
        }
    }

    fun createVideoTracker(
        durationMs: Long,
        eventProperties: EventProperties?,
        title: String?,
        url: Uri?,
        referrer: Uri?,
    ): MediaTracker = videoTracking.createVideoTracker(durationMs, eventProperties, title, url, referrer)

    fun triggersProvider(): TriggersProvider = triggersComponent.triggersProvider()

    fun startProcessing() {
        // This check sits outside the try, so its IllegalStateException skips the catch below;
        // from init it surfaces in the onError there as "Error initialising welredor". The
        // composite is disposed by the onStart error path.
        check(!disposables.isDisposed) { "Welredor has already been initialized" }
        try {
            // fetchingConfigProvider.run() and the configuration loop run side by side, and the
            // loop reacts only when the enabled flag flips, because distinctUntilChanged compares
            // just that flag. Take three configurations: enabled, enabled with other limits, then
            // disabled. The first builds the running branch and the second is ignored. The third
            // makes switchMapCompletable dispose that branch and run the disabled one.
            disposables.add(
                Completable.mergeArray(
                    fetchingConfigProvider.run(),
                    configProvider.configuration()
                        .map { configuration -> Pair(sdkEnabledProvider.isEnabled(configuration), configuration) }
                        .distinctUntilChanged { old, new -> old.first == new.first }
                        .switchMapCompletable { (enabled, configuration) ->
                            if (enabled) {
                                // The trim uses the configuration seen when the flag flipped, not
                                // later ones with the same flag.
                                if (configuration.eventsCacheSizeLimitEnabled) {
                                    database.eventDao().trimTo(configuration.eventsCacheSizeLimit)
                                }
                                metricUpdater.update { it.copy(state = SdkState.Idle) }
                                // A context that is not an Application throws here; the mapper's
                                // exception reaches onError and stopWithError.
                                val application = context as Application
                                val activityMonitor = ActivityLifecycleMonitor(application, appLifecycle)
                                // mergeArray subscribes these in order, so alias publishers are
                                // registered first and the components are published to
                                // dependenciesHolder last, flushing queued callbacks.
                                // observeActivations and observeSegments have already launched
                                // their collection while this list was built.
                                Completable.mergeArray(
                                    Completable.fromAction { updateAliasProviders(runningDependencies.get().aliasPublisher()) },
                                    activityMonitor.monitor(),
                                    appLifecycle.observe(),
                                    observeActivations(runningDependencies.get()),
                                    observeSegments(runningDependencies.get()),
                                    runningDependencies.get().start(),
                                    Completable.fromAction { dependenciesHolder.setValue(runningDependencies.get() as SdkComponents) },
                                )
                            } else {
                                // Clears the components and unregisters alias publishers, then
                                // completes.
                                Completable.fromAction {
                                    dependenciesHolder.setValue(null)
                                    updateAliasProviders(null)
                                }
                            }
                        },
                )
                    .doFinally {
                        // Runs when the loop completes, fails or is disposed.
                        metricUpdater.update { it.copy(state = SdkState.Stopped(null)) }
                        dependenciesHolder.setValue(null)
                        updateAliasProviders(null)
                    }
                    .subscribeOn(Schedulers.io())
                    .subscribeBy(onError = { throwable ->
                        stopWithError("Unhandled error in main reactive loop", throwable)
                    })
            )
            appLifecycle.setOnStop { }
        } catch (e: Throwable) {
            stopWithError("Unhandled error starting main reactive loop", e)
        }
    }

    /**
     * Uses the same non-waiting read as userId, taking the session manager's session id.
     */
    fun sessionId(): String? =
        runningDependencies.get().toOption().fold(
            { null },
            { dependencies ->
                dependencies.sessionManager().observable
                    .map<Option<String>> { Some(it.sessionId) }
                    .blockingMostRecent(None)
                    .iterator()
                    .next()
                    .orNull()
            },
        )

    /**
     * Runs the suspend variant on IO and posts the matching callback to the main dispatcher as a
     * child coroutine; once close has cancelled sdkScope, neither callback runs.
     */
    fun clearPersistentData(onSuccess: () -> Unit, onFailure: (Throwable) -> Unit) {
        sdkScope.launch(Dispatchers.IO) {
            clearPersistentData()
                .onSuccess { launch(Dispatchers.Main) { onSuccess() } }
                .onFailure { launch(Dispatchers.Main) { onFailure(it) } }
        }
    }

    /**
     * Clears fetched configuration, the key-value store and every database table, in that order.
     * The first Exception stops the remaining steps and is reported and returned as a failure;
     * Errors are not caught.
     */
    suspend fun clearPersistentData(): Result<Unit> =
        withContext(Dispatchers.IO) {
            try {
                fetchingConfigProvider.clear()
                repository.clear()
                database.clearAllTables()
                Result.success(Unit)
            } catch (e: Exception) {
                errorReporter.report("Error clearing persistent data", e)
                Result.failure(e)
            }
        }

    fun trackPage(eventProperties: EventProperties?, title: String?, url: Uri?, referrer: Uri?): PageTracker =
        pageTracking.trackPage(eventProperties, title, url, referrer)

    /**
     * A missing targeting string becomes an empty one.
     */
    fun targetingString(): String = cohortCache.targetingString() ?: ""

    fun eventTracker(): EventTracker = eventsComponent.createServerTracker(clientContextProvider)

    /**
     * Media tracker provider built from the SDK's services. Its dispatcher is dependenciesHolder,
     * so tracker callbacks wait until the components are running.
     */
    class SingleTrackerHolder(sdk: WelredorSdk) : MediaTrackerProvider {

        private var currentTracker: MediaTracker? = null

        override val clientContextProvider: ClientContextProvider = sdk.clientContextProvider

        override val logger: AppLogger = sdk.logger

        override val trackerDispatcher: TrackerDispatcher = sdk.dependenciesHolder

        override val actionQueue: FunctionTracker = sdk.functionTracker

        override val serverEventHost: ServerEventHost = sdk.eventsComponent

        override val sessionInfo: SessionInfo = sdk.clientContextProvider

        override val eventSettings: ConfigProvider = sdk.configProvider

        override val trackerType: TrackerType = TrackerType.VIDEO

        override val trackerRegistry: SessionStore = sdk.trackerRegistry

        // Only one media tracker may be active; creating a new one stops the previous one
        override fun trackerCreated(tracker: MediaTracker) {
            // Under the holder's lock, the previous tracker is stopped before it is replaced, and
            // the warning appears only when there was one.
            synchronized(this) {
                currentTracker?.stop()
                if (currentTracker != null) {
                    logger.warn {
                        "MediaTracker stopped due to creation of a new MediaTracker.\nWelredor currently only supports a single active tracker instance."
                    }
                }
                currentTracker = tracker
            }
        }

        override fun trackerStopped(tracker: MediaTracker) {
            synchronized(this) {
                // A stop from a tracker that has already been replaced leaves the current one in
                // place.
                if (tracker == currentTracker) {
                    currentTracker = null
                }
            }
        }

        override fun close() {
            currentTracker?.stop()
        }
    }
}
