package welredor

import app.logging.UserAgentProvider
import app.tracking.ErrorReporter
import app.tracking.WelredorSdk
import config.FetchingConfigProvider
import config.SdkEnabledProvider
import debug.DebugActionRecorder
import debug.NoOpDebugActions
import jitter.JitterEndTimeProducer
import metrics.MetricUpdater
import network.ThrottleInterceptor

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

    override fun accept(sdk: WelredorSdk) {
        val context = contextHolder.context
        val workspaceId = deviceInfo.getWorkspaceId()
        val moshi = networkModule.createMoshi()
        val errorReporter = ErrorReporter(sdk)
        val storage = ConfigModule.createConfigRepository(workspaceId, context, moshi)
        val jitterEndTimes = deviceInfo.getLatestSubject()
        val currentTime = deviceInfo.getCurrentTimeProvider()
        val platform = networkModule.createPlatformInfo()
        val cdnRetrofit = networkModule.createCdnRetrofit(
            moshi,
            networkModule.createCache(context),
            networkModule.provideBaseUrl(),
            networkModule.provideCdnBaseUrl(),
            ThrottleInterceptor(jitterEndTimes, currentTime),
            networkModule.createHeadersInterceptor(UserAgentProvider(platform), platform, context),
        )
        val fetchingConfigProvider = FetchingConfigProvider(
            workspaceId,
            ConfigModule.createConfigApi(cdnRetrofit),
            ConfigModule.createConfigSource(moshi, errorReporter, storage),
            errorReporter,
        )
        val debugActionProvider = debugActions.selectDebugAction(
            { debugActions.debugQueue },
            { NoOpDebugActions },
            debugActions.isQueueAvailable(debugActions.isOverlayMode),
        )
        sdk.sdkScope = CoroutineModule.createChildScope(CoroutineModule.createScopeJob(CoroutineModule.createRootScope()))
        sdk.debugActionProvider = debugActionProvider
        sdk.debugActionRecorder = debugActionProvider as DebugActionRecorder
        sdk.fetchingConfigProvider = fetchingConfigProvider
        sdk.configProvider = fetchingConfigProvider
        sdk.jitterEndTimeProducer = JitterEndTimeProducer(jitterEndTimes, currentTime)
        sdk.sdkEnabledProvider = SdkEnabledProvider()
        sdk.repository = storage
        sdk.database = DatabaseModule.createDatabase(workspaceId, context)
        sdk.logger = ConfigModule.createConfigLimiter()
        sdk.metricUpdater = MetricUpdater()
        sdk.clientContextProvider = networkModule.createClientContextProvider()
    }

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
        fun builder(): Builder = Builder()
    }
}
