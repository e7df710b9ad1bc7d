/*
 * Builds and holds the SDK's running components and starts their long-lived work. Most parts are
 * built lazily on first use, several of them through one shared storage factory. None is read
 * during construction, so their declaration order does not matter. start launches error publishing
 * on a supervised child of sdkScope and merges the long-running Completables. Disposing the merged
 * result cancels that child and, through it, the classification segments provider's scope, while
 * the alias storage scope hangs directly off sdkScope. The same object serves as both
 * RunningDependencies and QueryManager, returning itself or its parts.
 */
package app.tracking

import contextual.activation.ActivationSegmentsMapper
import contextual.activation.ActivationsProvider
import contextual.activation.ContextualSegmentsRepository
import classification.ClmProvider
import classification.ClmSegmentationProvider
import classification.ClmSegmentsProvider
import classification.NoOpClmProvider
import clientcontext.ClientContextProvider
import clientcontext.SessionInfo
import com.welredor.android.EventTrackerImpl
import com.welredor.android.TriggersProviderImpl
import com.welredor.android.classificationmodels.api.ClmSegmentationApi
import com.welredor.android.common.room.WelredorDb
import com.welredor.android.identify.api.IdentifyApi
import com.squareup.moshi.Moshi
import app.logging.LazyValue
import app.logging.StorageFactory
import app.logging.CacheKey
import app.logging.CompletableMerger
import app.logging.KeyValueStore
import config.ConfigProvider
import debug.TrackerAction
import errors.ErrorReporter
import events.ContextualInformationProvider
import app.enrichment.DisposableStarter
import app.enrichment.SessionSource
import app.enrichment.EventPublisher
import events.EventPurger
import app.enrichment.SessionManager
import app.enrichment.SessionIdProvider
import com.welredor.android.engine.model.toSegments
import com.welredor.android.metrics.MetricTracker
import io.reactivex.Observable
import kotlinx.coroutines.rx2.asFlow
import identity.AliasExpiryHandler
import identity.AliasProvider
import identity.AliasPublisher
import identity.AliasStorage
import identity.UserIdStorage
import io.reactivex.Completable
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import logging.AppLogger
import lookalike.LookalikeProvider
import metrics.MetricPublisher
import network.NetworkErrorHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.job
import errors.ErrorPublisher
import retrofit2.Retrofit
import scripting.ScriptProvider
import app.sync.StateSyncTask
import usage.publish.ThirdPartyDataPublisher
import thirdparty.TpdUsageRecorder

/**
 * processedEventHandler is used only by the init block and is not kept as a field.
 */
class SdkComponents(
    private val apiRetrofit: Retrofit,
    private val moshi: Moshi,
    private val configProvider: ConfigProvider,
    private val repository: KeyValueStore,
    private val database: WelredorDb,
    private val logger: AppLogger,
    private val networkErrorHandler: NetworkErrorHandler,
    private val clientContextProvider: ClientContextProvider,
    private val clientContextRecorder: SessionInfo,
    private val debugActionRecorder: TrackerAction,
    private val sdkScope: CoroutineScope,
    private val noOpClmProvider: NoOpClmProvider,
    private val tpdUsageRecorder: TpdUsageRecorder,
    private val tpdUsagePublisher: ThirdPartyDataPublisher,
    private val sessionIdProvider: SessionManager,
    private val metricTracker: MetricTracker,
    processedEventHandler: DisposableStarter,
    private val engine: StateSyncTask,
    private val errorReporter: ErrorReporter,
    private val eventTrackerImpl: EventTrackerImpl,
    private val eventPublisher: EventPublisher,
    private val metricPublisher: MetricPublisher,
    private val aliasExpiryHandler: AliasExpiryHandler,
    private val eventPurger: EventPurger,
    private val scriptProvider: ScriptProvider,
    private val lookalikeProvider: LookalikeProvider,
    private val errorPublisher: ErrorPublisher,
    private val userIdStorage: UserIdStorage,
    private val eventAggregator: SessionSource,
    private val contextualInformationProvider: ContextualInformationProvider,
    private val activationSegmentsMapper: ActivationSegmentsMapper
) : RunningDependencies, QueryManager {
    // This scope is cancelled when the Completable from start is disposed.
    private val sdkCoroutineScope = CoroutineScope(Dispatchers.IO + SupervisorJob(sdkScope.coroutineContext.job))

    // Each of these four adapters is bound to the same shared storage factory, which is built on
    // first read.
    private val clmCohortsLazy = lazy {
        CacheKey.ClmCohortsKey.createStoredAdapter(clientStorageLazy.value)
    }

    private val clmSegmentsLazy = lazy {
        CacheKey.ClmSegmentsKey.createStoredAdapter(clientStorageLazy.value)
    }

    private val clmActivationsLazy = lazy {
        CacheKey.ClmActivationsKey.createStoredAdapter(clientStorageLazy.value)
    }

    private val clmCachedLazy = lazy {
        CacheKey.ClmCachedKey.createStoredAdapter(clientStorageLazy.value)
    }

    // Passes this instance so the companion can read its private fields; this works because the
    // lazy runs only after construction.
    private val triggersLazy = lazy {
        createTriggersProvider(this)
    }

    // Reading this also forces the alias storage built below.
    private val aliasProviderLazy = lazy {
        AliasProvider(getMetricsTracker(), errorReporter)
    }

    // Reading this also builds both classification-model providers, and the repository gets only
    // the second element of each engine query-state pair.
    private val metricsCacheLazy: Lazy<ActivationsProvider> = lazy {
        ContextualSegmentsRepository(
            configProvider,
            getClmSegmentationProvider(),
            getClmProvider(),
            engine.queryStatesObservable().map { it.second },
            contextualInformationProvider,
            activationSegmentsMapper
        )
    }

    // Chooses once between the real segments provider and the no-op one.
    // blockingMostRecent(false).iterator().next() never waits: it gives the latest enabled flag
    // delivered by the time next() is called, or false when none has arrived yet. The lazy keeps
    // that choice for the object's lifetime.
    private val clmProviderLazy: Lazy<ClmProvider> = lazy {
        configProvider
            .configuration()
            .map { it.classificationModels.isEnabled }
            .blockingMostRecent(false)
            .iterator()
            .next()
            .let { clmEnabled ->
                if (clmEnabled) {
                    getClmSegmentsProvider()
                } else {
                    noOpClmProvider
                }
            }
    }

    // Makes the same one-time choice as the ClmProvider above. When enabled, both return the
    // single instance from clmSegmentsProviderLazy, because getClmSegmentsProvider reads that
    // lazy.
    private val clmSegmentationLazy: Lazy<ClmSegmentationProvider> = lazy {
        configProvider
            .configuration()
            .map { it.classificationModels.isEnabled }
            .blockingMostRecent(false)
            .iterator()
            .next()
            .let { clmEnabled ->
                if (clmEnabled) {
                    getClmSegmentsProvider()
                } else {
                    noOpClmProvider
                }
            }
    }

    // The provider's scope is a supervised child of sdkCoroutineScope, so it is cancelled when the
    // start Completable is disposed, and a failing child of its own does not cancel its siblings.
    private val clmSegmentsProviderLazy = lazy {
        ClmSegmentsProvider(
            sessionIdProvider.observable.map { it.userId },
            configProvider,
            apiRetrofit.create(ClmSegmentationApi::class.java),
            engine.queryStatesObservable().map { it.second },
            networkErrorHandler,
            CoroutineScope(SupervisorJob(sdkCoroutineScope.coroutineContext.job))
        )
    }

    // Unlike the provider above, this scope is a child of sdkScope's job, so disposing start does
    // not cancel it. The clock is passed as a function reference returning milliseconds since the
    // epoch.
    private val metricTrackerLazy = lazy {
        AliasStorage.create(
            database.aliasDao(),
            errorReporter,
            logger,
            debugActionRecorder,
            CoroutineScope(SupervisorJob(sdkScope.coroutineContext.job)),
            apiRetrofit.create(IdentifyApi::class.java),
            userIdStorage,
            System::currentTimeMillis
        )
    }

    // Shared by every CacheKey adapter in this class; passing this lets the companion read the
    // private repository, moshi and errorReporter.
    private val clientStorageLazy = lazy {
        createStorage(this)
    }

    // Runs after the properties declared above are initialised and before querySegmentsObservable
    // below is.
    init {
        // The handler starts as soon as the components are built, independent of start.
        processedEventHandler.start()
    }

    /**
     * Main reactive loop; disposing it cancels the SDK coroutine scope.
     */
    override fun start(): Completable {
        // The launch happens when start is called, not when the returned Completable is
        // subscribed, so calling start without subscribing still publishes errors.
        sdkCoroutineScope.launch {
            errorPublisher.publishErrors()
        }
        // Streams wrapped in stopOn have their errors reported and turned into completion before
        // merging, while errors from the other streams reach the merged Completable unchanged.
        return CompletableMerger.mergeCompletables(
            engine.run(),
            eventTrackerImpl.tracking(),
            eventPublisher.publishPendingEvents(),
            eventPurger.purgeEvents(),
            scriptProvider.updateScript(),
            lookalikeProvider.updateLookalikes(),
            sessionIdProvider.trackSessions(),
            stopOn(metricTracker.trackMetrics(), "Stop MetricTracker in main reactive loop"),
            stopOn(metricPublisher.publishMetrics(), "Stop MetricPublisher in main reactive loop"),
            stopOn(tpdUsagePublisher.observeConnectivity(), "Stop TpdUsagePublisher in main reactive loop"),
            stopOn(tpdUsageRecorder.recordUsage(), "Stop TpdUsageRecorder in main reactive loop"),
            aliasExpiryHandler.handleExpiry()
        ).doOnDispose { sdkCoroutineScope.cancel() }
    }

    fun getClmProvider(): ClmProvider = clmProviderLazy.value

    fun getClmSegmentsProvider(): ClmSegmentsProvider = clmSegmentsProviderLazy.value

    fun getClmSegmentationProvider(): ClmSegmentationProvider = clmSegmentationLazy.value

    fun getContextualInformation(): ContextualInformationProvider = contextualInformationProvider

    fun getTriggersProvider(): TriggersProviderImpl = triggersLazy.value

    fun getClientContext(): ClientContextProvider = clientContextProvider

    // Hands out the lazily built ContextualSegmentsRepository under its ActivationsProvider type.
    override fun activationsProvider(): ActivationsProvider = metricsCacheLazy.value

    // Returns the AliasStorage, not a MetricTracker; metricTracker() below returns the
    // constructor's tracker.
    fun getMetricsTracker(): AliasStorage = metricTrackerLazy.value

    /** The user's aliases, as the identity trackers add them. */
    val identities: AliasStorage
        get() = getMetricsTracker()

    override fun aliasPublisher(): AliasPublisher = aliasProviderLazy.value

    fun getClientContextRecorderImpl(): SessionInfo = clientContextRecorder

    fun getUserIdStorageImpl(): UserIdStorage = userIdStorage

    // Both this contract and userIdProvider are answered by the same SessionManager instance.
    override fun sessionManager(): SessionManager = sessionIdProvider

    override fun userIdProvider(): SessionIdProvider = sessionIdProvider

    fun getEventAggregatorImpl(): SessionSource = eventAggregator

    fun getEventTrackerImpl(): EventTrackerImpl = eventTrackerImpl

    // Returns the cohorts adapter, whatever the name says.
    fun getTrackerFactory(): LazyValue<String> = clmCohortsLazy.value

    fun getClmSegments(): LazyValue<String> = clmSegmentsLazy.value

    fun getClmActivations(): LazyValue<String> = clmActivationsLazy.value

    fun getClmCached(): LazyValue<String> = clmCachedLazy.value

    override fun metricTracker(): MetricTracker = metricTracker

    // Each of these four adapters is built on first read over the shared storage factory, and the
    // type arguments of the cast are not checked at runtime.
    @Suppress("UNCHECKED_CAST")
    override val currentSegments: LazyValue<List<*>> by lazy {
        CacheKey.CachedSegmentsKey.createAdapter(clientStorageLazy.value) as LazyValue<List<*>>
    }

    @Suppress("UNCHECKED_CAST")
    override val currentCohorts: LazyValue<List<*>> by lazy {
        CacheKey.CachedCohortsKey.createAdapter(clientStorageLazy.value) as LazyValue<List<*>>
    }

    @Suppress("UNCHECKED_CAST")
    override val currentActivations: LazyValue<Map<*, *>> by lazy {
        CacheKey.CachedActivationsKey.createAdapter(clientStorageLazy.value) as LazyValue<Map<*, *>>
    }

    @Suppress("UNCHECKED_CAST")
    override val currentReactions: LazyValue<Map<*, *>> by lazy {
        CacheKey.CachedReactionsKey.createAdapter(clientStorageLazy.value) as LazyValue<Map<*, *>>
    }

    // Initialised eagerly during construction, after the init block, by mapping the second element
    // of each query-state pair to segment strings.
    override val querySegmentsObservable: Observable<List<String>> =
        engine.queryStatesObservable().map { it.second.toSegments() }

    override fun queryManager(): QueryManager = this

    // The configuration and the classification models' cohorts change which segments apply.
    override fun segmentConditions() = SegmentChanges { configProvider.configuration().asFlow() }

    // Each cohorts emission from the segmentation provider counts as a modifier change; reading it
    // builds that provider if needed.
    override fun segmentModifiers() = SegmentChanges { getClmSegmentationProvider().cohorts() }

    fun getErrorReporter(): ErrorReporter = errorReporter

    companion object {
        private fun createTriggersProvider(
            components: SdkComponents
        ): TriggersProviderImpl {
            val ctx = components.engine.queryStatesObservable()
            return TriggersProviderImpl(
                ctx.map { it.second },
                components.configProvider,
                components.errorReporter,
                components.logger
            )
        }

        private fun createStorage(
            components: SdkComponents
        ): StorageFactory = StorageFactory(
            components.repository,
            components.moshi,
            components.errorReporter
        )
    }

    // Reports an error under the given tag, then completes instead of failing, so one failing
    // stream does not fail the merged loop; the stream is not restarted.
    private fun stopOn(
        t1: Completable,
        tag: String
    ): Completable {
        return t1
            .doOnError { error -> errorReporter.report(tag, error) }
            .onErrorComplete()
    }
}
