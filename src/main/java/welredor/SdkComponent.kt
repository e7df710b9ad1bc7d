/*
 * Wires the SDK's objects from four modules. Builder collects the modules, build checks that none
 * is missing, and accept creates the whole graph and writes it into the SDK. accept first builds
 * the config path (storage, a CDN client and FetchingConfigProvider) and sets the SDK's basic
 * fields. It then builds the running graph of API clients and the session, event, third-party,
 * script, alias and engine parts, and hands that graph to SdkComponents. Many objects are built
 * once and shared, notably the jitter subject, HTTP cache, interceptors, NetworkErrorHandler, user
 * id storage and query-states subject.
 */
package welredor

import app.enrichment.ContextualFlagMapper
import app.enrichment.EventPublisher
import app.enrichment.ProcessedEventWriter
import app.enrichment.ContextualInformationRepository
import app.enrichment.EventBuffer
import app.enrichment.EnrichmentSources
import app.enrichment.EventEnricher
import app.enrichment.GeoInfoCache
import app.enrichment.WatsonInformationRepository
import com.welredor.android.event.api.WatsonApi
import app.enrichment.EventProcessor
import app.enrichment.SegmentEventProcessor
import app.enrichment.SessionManager
import app.events2.EventTracker
import app.logging.CacheKey
import app.logging.UserAgentProvider
import app.mapper.ContextualInformationMapper
import app.mapper.ContextualRequestMapper
import app.metrics2.StateSnapshot
import app.state.sync.MigratedStateSynchroniser
import app.state.sync.PersistedStateSyncer
import app.sync.DeviceIdProvider
import app.sync.PipBuilder
import app.sync.StateSyncManager
import app.tracking.SdkComponents
import classification.NoOpClmProvider
import com.welredor.android.EventTrackerImpl
import contextual.activation.ActivationSegmentsMapper
import errors.ErrorPublisher
import events.EventPurger
import identity.AliasExpiryHandler
import engine.ScriptEngineClient
import java.util.concurrent.Executors
import javax.inject.Provider
import metrics.MetricPublisherImpl
import app.tracking.ErrorReporter
import app.tracking.WelredorSdk
import com.welredor.android.event.api.ContextualInformationApi
import config.FetchingConfigProvider
import config.SdkEnabledProvider
import debug.DebugActionRecorder
import debug.NoOpDebugActions
import identity.AliasProvider
import identity.AliasStorage
import identity.UserIdStorage
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.BehaviorSubject
import jitter.JitterEndTimeProducer
import kotlinx.coroutines.job
import metrics.MetricUpdater
import network.NetworkConnectivityObserver
import network.NetworkErrorHandler
import network.ThrottleInterceptor
import scripting.ScriptProviderImpl
import lookalike.LookalikeProvider
import usage.publish.AudienceMatchingRepository
import usage.publish.ThirdPartyDataProcessorImpl
import usage.publish.ThirdPartyDataPublisher
import usage.publish.ThirdPartyEventRecorder

/**
 * The SDK's graph from the modules that SdkBuilder hands it; accept fills the SDK's fields from
 * it, once per SDK.
 */
class SdkComponent private constructor(
    private val deviceInfo: DeviceInfo,
    private val debugActions: DebugActions,
    private val networkModule: NetworkModule,
    private val contextHolder: ContextHolder,
) : EventListener {

    /**
     * Every call runs every factory again and overwrites the SDK's fields, so a second call leaves
     * the SDK with a second graph.
     */
    override fun accept(sdk: WelredorSdk) {
        val context = contextHolder.context
        val workspaceId = deviceInfo.getWorkspaceId()
        val moshi = networkModule.createMoshi()
        // One reporter bound to this SDK is shared by the config, tracking, third-party and engine
        // parts.
        val errorReporter = ErrorReporter(sdk)
        val storage = ConfigModule.createConfigRepository(workspaceId, context, moshi)
        // The same subject goes to ThrottleInterceptor, JitterEndTimeProducer and
        // NetworkConnectivityObserver, so all of them work from one jitter end time.
        val jitterEndTimes = deviceInfo.getLatestSubject()
        val currentTime = deviceInfo.getCurrentTimeProvider()
        val platform = networkModule.createPlatformInfo()
        // One HTTP cache is handed to the config, main and script clients.
        val cache = networkModule.createCache(context)
        // Both interceptors are handed to all three clients built below.
        val throttleInterceptor = ThrottleInterceptor(jitterEndTimes, currentTime)
        val headersInterceptor = networkModule.createHeadersInterceptor(UserAgentProvider(platform), platform, context)
        // This client takes no metric tracker, because the tracker needs fetchingConfigProvider,
        // which in turn needs the config API built from this client.
        val cdnRetrofit = networkModule.createCdnRetrofit(
            moshi,
            cache,
            networkModule.provideBaseUrl(),
            networkModule.provideCdnBaseUrl(),
            throttleInterceptor,
            headersInterceptor,
        )
        // One instance serves as both the SDK's fetchingConfigProvider and its configProvider, and
        // it is handed to most parts below.
        val fetchingConfigProvider = FetchingConfigProvider(
            workspaceId,
            ConfigModule.createConfigApi(cdnRetrofit),
            ConfigModule.createConfigSource(moshi, errorReporter, storage),
            errorReporter,
        )
        // Whichever option is chosen must also be a DebugActionRecorder and an EventTracker,
        // because the provider is cast to both; otherwise a ClassCastException ends accept.
        val debugActionProvider = debugActions.selectDebugAction(
            { debugActions.debugQueue },
            { NoOpDebugActions },
            debugActions.isQueueAvailable(debugActions.isOverlayMode),
        )
        // Builds a root scope, then a job, then a child scope; that child scope's job is later
        // handed to EventBuffer.
        val sdkScope = CoroutineModule.createChildScope(CoroutineModule.createScopeJob(CoroutineModule.createRootScope()))
        // Its DAOs feed the event, alias, segment, error and third-party parts below.
        val database = DatabaseModule.createDatabase(workspaceId, context)
        val logger = ConfigModule.createConfigLimiter()
        val metricUpdater = MetricUpdater()
        val clientContextProvider = networkModule.createClientContextProvider()
        // These fields are set before the running graph is built; the running graph itself is
        // assigned last.
        sdk.sdkScope = sdkScope
        sdk.debugActionProvider = debugActionProvider
        sdk.debugActionRecorder = debugActionProvider as DebugActionRecorder
        sdk.fetchingConfigProvider = fetchingConfigProvider
        sdk.configProvider = fetchingConfigProvider
        // Receives the same jitter subject and clock as the throttle interceptor.
        sdk.jitterEndTimeProducer = JitterEndTimeProducer(jitterEndTimes, currentTime)
        sdk.sdkEnabledProvider = SdkEnabledProvider()
        sdk.repository = storage
        sdk.database = database
        sdk.logger = logger
        sdk.metricUpdater = metricUpdater
        sdk.clientContextProvider = clientContextProvider

        // The running graph: the parts that SdkComponents and the state sync manager take.
        val storageFactory = deviceInfo.createFactory(storage, moshi, errorReporter)
        // One event DAO is shared by the buffer, processors, recorders, tracker, publisher and
        // purger below.
        val eventDao = database.eventDao()
        // The same debug provider is passed on as an event tracker to EventBuffer and
        // EventPublisher.
        val debugEventTracker = debugActionProvider as EventTracker
        // One handler with the API's error adapter serves the enrichment, third-party, state sync,
        // event, error and component parts.
        val networkErrorHandler = NetworkErrorHandler(ConfigModule.createRequestErrorAdapter(moshi))
        // One user id store is shared by metrics, sessions, audience matching, lookalikes, aliases
        // and components.
        val userIdStorage = UserIdStorage(deviceInfo.createQueueStore(storageFactory))
        // Starts with no value. The same subject goes to the metric tracker, through
        // EventModule.mapEvents, and to the state sync manager.
        val queryStatesSubject = BehaviorSubject.create<Pair<String, StateSnapshot>>()
        // Built after the config parts so that it can be handed to the main and script clients
        // below.
        val metricTracker = networkModule.createMetricTracker(
            EventModule.mapEvents(queryStatesSubject),
            fetchingConfigProvider,
            userIdStorage,
            EventModule.createRepository(storageFactory),
            eventDao,
            database.segmentDao(),
            clientContextProvider,
            errorReporter,
            metricUpdater,
            EventModule.randomPercentageProvider(),
            deviceInfo.getCurrentDateProvider(),
            deviceInfo.getDeviceArchitecture(),
        )
        // The main API client; every API below except the config and script APIs is created from
        // it.
        val apiRetrofit = networkModule.createMainRetrofit(
            moshi,
            cache,
            metricTracker,
            networkModule.provideBaseUrl(),
            networkModule.provideCdnBaseUrl(),
            throttleInterceptor,
            headersInterceptor,
        )
        // Built from a builder that takes no Moshi, and used only for the script API.
        val scriptRetrofit = networkModule.createCdnRetrofit2(
            networkModule.createCdnRetrofitBuilder(
                cache,
                metricTracker,
                networkModule.provideBaseUrl(),
                networkModule.provideCdnBaseUrl(),
                throttleInterceptor,
                headersInterceptor,
            )
        )
        // Shares the clock and jitter subject with the throttle interceptor; the usage publisher
        // and the state sync manager both receive it.
        val connectivityObserver = NetworkConnectivityObserver(context, errorReporter, currentTime, jitterEndTimes)
        // Sessions keep their last activity time and their id in storage, under their own cache
        // keys.
        val sessionManager = SessionManager(
            CacheKey.LastActivityTimestampKey.createAdapter(storageFactory),
            CacheKey.SessionIdKey.createAdapter(storageFactory),
            userIdStorage,
            fetchingConfigProvider,
            logger,
            deviceInfo.getRandomIdProvider(),
            currentTime,
        )
        // Receives the SDK scope's job, and its events() stream feeds EventProcessor.
        val eventBuffer = EventBuffer(eventDao, debugEventTracker, sdkScope.coroutineContext.job)
        // One repository is shared by the enrichment sources, EventProcessor and SdkComponents.
        val contextualInformation = ContextualInformationRepository(
            apiRetrofit.create(ContextualInformationApi::class.java),
            ContextualInformationMapper(),
            ContextualRequestMapper(),
            fetchingConfigProvider,
            ContextualFlagMapper(),
        )
        // Read from the SDK as it stands when accept runs.
        val trackerRegistry = sdk.trackerRegistry
        val eventApi = networkModule.createEventApi(apiRetrofit)
        // Used only by EventTrackerImpl, which SdkComponents receives.
        val eventEnricher = EventEnricher(
            fetchingConfigProvider,
            EnrichmentSources(
                GeoInfoCache(eventApi, currentTime),
                contextualInformation,
                WatsonInformationRepository(apiRetrofit.create(WatsonApi::class.java)),
                fetchingConfigProvider,
                networkErrorHandler,
            ),
        )
        val eventProcessor = EventProcessor(sessionManager, metricTracker, eventBuffer.events(), contextualInformation, logger)
        val segmentEventProcessor = SegmentEventProcessor(
            eventDao,
            sessionManager,
            clientContextProvider,
            fetchingConfigProvider,
            trackerRegistry,
            eventBuffer,
            logger,
            Schedulers.io(),
        )
        // One publisher is shared by ThirdPartyDataProcessorImpl, for recordUsage, and by
        // SdkComponents.
        val tpdUsagePublisher = ThirdPartyDataPublisher(
            NetworkApiModule.createThirdPartyDataApi(apiRetrofit),
            database.eventCacheDao(),
            connectivityObserver,
            networkErrorHandler,
            logger,
        )
        // Serves as the processor's SegmentSyncStarter and is also handed to the state sync
        // manager.
        val thirdPartyEventRecorder =
            ThirdPartyEventRecorder(eventDao, sessionManager, clientContextProvider, fetchingConfigProvider, errorReporter)
        // One store is shared: AudienceMatchingRepository receives it, and the processor reads its
        // stored data from it on first use.
        val thirdPartyDataStore = NetworkApiModule.createStore(storageFactory)
        val thirdPartyDataProcessor = ThirdPartyDataProcessorImpl(
            database.aliasDao(),
            AudienceMatchingRepository(
                NetworkApiModule.createAudienceMatchingApi(apiRetrofit),
                sessionManager,
                thirdPartyDataStore,
                networkErrorHandler,
                userIdStorage,
            ),
            thirdPartyEventRecorder,
            thirdPartyDataStore,
            tpdUsagePublisher,
            errorReporter,
        )
        // The script API's getNativeStateSyncJson is passed as the fetch function, so each update
        // calls it with the workspace id. Scripts are stored under StateSyncScriptKey.
        val scriptProvider = ScriptProviderImpl(
            workspaceId,
            networkModule.createScriptApi(scriptRetrofit)::getNativeStateSyncJson,
            CacheKey.StateSyncScriptKey.createAdapter(storageFactory),
        )
        val lookalikeProvider = LookalikeProvider(
            userIdStorage,
            networkModule.createLookalikeDataApi(apiRetrofit),
            CacheKey.LookalikeDataKey.createAdapter(storageFactory),
            errorReporter,
        )
        // One external query-state entry is shared by the legacy synchroniser,
        // PersistedStateSyncer and StateSyncManager.
        val externalStateRepository = CacheKey.ExternalQueryStatesKey.createAdapter(storageFactory)
        val legacyStateSynchroniser = MigratedStateSynchroniser(
            CacheKey.MigratedLegacyQueryStatesKey.createAdapter(storageFactory),
            externalStateRepository,
        )
        // Alias storage receives the SDK scope and the identify API built from the main client.
        val aliasPublisher = AliasProvider(
            AliasStorage.create(
                database.aliasDao(), errorReporter, logger, debugActionProvider, sdkScope,
                networkModule.createIdentifyApi(apiRetrofit), userIdStorage, currentTime,
            ),
            errorReporter,
        )

        // The query engine runs every call on its own thread; the state sync manager drives it and
        // SdkComponents runs the manager in the main loop.
        val engineScheduler = Schedulers.from(Executors.newSingleThreadExecutor { Thread(null, it, "Engine", 1024L * 64) })
        // The engine thread is created with a stack size request of 65,536 bytes (1024 × 64).
        // PipBuilder returns the same scheduler, so the engine and its pipe work share that one
        // thread.
        val engine = ScriptEngineClient(moshi, engineScheduler, errorReporter, logger, object : PipBuilder {
            override fun scheduler() = engineScheduler
        })
        // Receives the query-states subject, both query-state entries, and the engine with its
        // scheduler, together with the event, segment, third-party, lookalike and alias parts
        // built above.
        val stateSyncManager = StateSyncManager(
            queryStatesSubject,
            sessionManager,
            scriptProvider,
            fetchingConfigProvider,
            PersistedStateSyncer(
                CacheKey.LastSentStateKey.createAdapter(storageFactory),
                externalStateRepository,
                DeviceIdProvider(deviceInfo.createIdentityStore(storageFactory)),
                fetchingConfigProvider,
                networkModule.createQueryStateApi(apiRetrofit),
                networkErrorHandler,
                metricTracker,
                CoroutineModule.createIoDispatcher(),
                currentTime,
            ),
            legacyStateSynchroniser,
            eventProcessor,
            segmentEventProcessor,
            lookalikeProvider,
            thirdPartyDataProcessor,
            thirdPartyEventRecorder,
            eventDao,
            aliasPublisher,
            CacheKey.InternalQueryStatesKey.createAdapter(storageFactory),
            externalStateRepository,
            connectivityObserver,
            metricTracker,
            logger,
            engineScheduler,
            engine,
        )
        // Gathers the running parts; clientContextProvider fills two of its parameters.
        val components = SdkComponents(
            apiRetrofit,
            moshi,
            fetchingConfigProvider,
            storage,
            database,
            logger,
            networkErrorHandler,
            clientContextProvider,
            clientContextProvider,
            debugActionProvider,
            sdkScope,
            NoOpClmProvider(),
            thirdPartyDataProcessor,
            tpdUsagePublisher,
            sessionManager,
            metricTracker,
            ProcessedEventWriter(logger, eventProcessor.eventOutput, eventDao),
            stateSyncManager,
            errorReporter,
            EventTrackerImpl(eventDao, eventEnricher),
            EventPublisher(
                eventApi,
                eventDao,
                networkErrorHandler,
                metricTracker,
                logger,
                fetchingConfigProvider,
                debugEventTracker,
                sdkScope,
            ),
            MetricPublisherImpl(deviceInfo.createMetricApi(apiRetrofit), database.segmentDao(), errorReporter),
            AliasExpiryHandler(database.aliasDao(), currentTime),
            EventPurger(eventDao, fetchingConfigProvider),
            scriptProvider,
            lookalikeProvider,
            ErrorPublisher(database.errorDao(), networkModule.createErrorsApi(apiRetrofit), networkErrorHandler, logger),
            userIdStorage,
            eventBuffer,
            contextualInformation,
            ActivationSegmentsMapper(),
        )
        // Assigned last, after every part exists; each get returns the same components instance.
        sdk.runningDependencies = Provider { components }
    }

    /**
     * Collects the four modules. Each setter returns the builder, and a later call replaces an
     * earlier value.
     */
    class Builder {
        private var deviceInfo: DeviceInfo? = null
        private var debugActions: DebugActions? = null
        private var networkModule: NetworkModule? = null
        private var contextHolder: ContextHolder? = null

        fun deviceInfo(deviceInfo: DeviceInfo) = apply { this.deviceInfo = deviceInfo }

        fun debugActions(debugActions: DebugActions) = apply { this.debugActions = debugActions }

        fun networkModule(networkModule: NetworkModule) = apply { this.networkModule = networkModule }

        fun contextHolder(contextHolder: ContextHolder) = apply { this.contextHolder = contextHolder }

        /** Throws IllegalStateException when a module is missing. */
        fun build(): EventListener = SdkComponent(
            checkNotNull(deviceInfo) { "deviceInfo" },
            checkNotNull(debugActions) { "debugActions" },
            checkNotNull(networkModule) { "networkModule" },
            checkNotNull(contextHolder) { "contextHolder" },
        )
    }

    companion object {
        /**
         * The constructor is private, so the builder is the only way to make a component.
         */
        fun builder(): Builder = Builder()
    }
}
