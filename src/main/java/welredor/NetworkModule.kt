/*
 * Acts as the network and persistence factory: the constructor values supply the base URLs, the
 * API key for the client context and headers, and the storage scope. Every Retrofit factory here
 * funnels through createRetrofitBuilder, which builds a fresh OkHttpClient whose cache and
 * interceptors depend on the ApiType; the public method then adds a converter and builds. Service
 * interfaces are created from the resulting Retrofit instances, and the Moshi built here feeds
 * both the JSON converters and the SharedPreferences storage.
 */
package welredor

import android.content.Context
import app.events3.EventQueries
import app.logging.LazyValue
import app.logging.SharedPreferencesStorage
import app.logging.KeyValueStore
import app.logging.UserAgentProvider
import app.metrics.MetricsRecorder
import app.metrics2.StateSnapshot
import app.pageview.PlatformInfo
import app.pageview.PlatformInfoSource
import app.pageview.identity
import com.welredor.android.common.moshi.CRDTStateAdapter
import com.welredor.android.common.moshi.DateAdapter
import com.welredor.android.common.moshi.PlatformAdapter
import com.welredor.android.common.moshi.QueryStateAdapter
import com.welredor.android.common.moshi.QueryStatesAdapter
import com.welredor.android.device.DeviceArchitecture
import com.welredor.android.engine.api.ScriptApi
import com.welredor.android.event.api.EventApi
import com.welredor.android.identify.api.IdentifyApi
import com.welredor.android.internal.errorreporting.api.ErrorsApi
import com.welredor.android.lookalike.api.LookalikeDataApi
import com.welredor.android.metrics.MetricTrackerImpl
import com.welredor.android.metrics.MetricsInterceptor
import com.welredor.android.state.api.QueryStateApi
import clientcontext.ClientContextProvider
import com.squareup.moshi.Moshi
import com.welredor.android.metrics.MetricTracker
import config.ConfigProvider
import errors.ErrorReporter
import metrics.MetricUpdater
import platform.PlatformProvider
import user.UserIdProvider
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import io.reactivex.Observable
import java.io.File
import java.util.Date
import network.ApiType
import network.HeadersInterceptor
import network.NoCacheInterceptor
import network.ThrottleInterceptor
import okhttp3.Cache
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.moshi.MoshiConverterFactory
import retrofit2.converter.scalars.ScalarsConverterFactory

/**
 * Builds HTTP clients, Retrofit instances and storage from the values given to
 * SdkBuilder.buildSdk. createCache limits the disk cache to 1048576 bytes (1 MiB) under
 * cacheDir/welredor. In createMoshi, adapters added earlier take precedence, so the reflective
 * KotlinJsonAdapterFactory comes last as the fallback. Storage is scoped by workspaceId.
 */
class NetworkModule(
    private val baseUrl: String,
    private val cdnBaseUrl: String,
    private val apiKey: String,
    private val workspaceId: String
) {

    // Retrofit builders

    fun createCache(context: Context): Cache = Cache(File(context.cacheDir, "welredor"), 1048576L)

    /**
     * OkHttp runs application interceptors in the order they are added, so the chain is fixed: the
     * no-cache interceptor when usesHeaders, the throttle interceptor when isApi, the headers
     * interceptor for every type, then the metrics interceptor when usesMetrics and a tracker is
     * given. The returned builder has no converter yet, so callers must add one before build().
     */
    private fun createRetrofitBuilder(
        apiType: ApiType,
        cache: Cache,
        metricTracker: MetricTracker?,
        welredorBaseUrl: String,
        welredorCDNBaseUrl: String,
        delayRequestInterceptor: ThrottleInterceptor,
        headersInterceptor: HeadersInterceptor
    ): Retrofit.Builder {
        val okHttp = (
            OkHttpClient.Builder()
                .applyConditionally(apiType.usesCache()) { this.applyCache(cache) }
                .applyConditionally(apiType.usesHeaders()) { this.applyHeaders() }
                .applyConditionally(apiType.isApi()) { this.applyDelayInterceptor(delayRequestInterceptor) }
                .addInterceptor(headersInterceptor)
                .applyConditionally(apiType.usesMetrics()) { this.applyMetrics(metricTracker) }
        ).identity().build()
        // Only types whose isApi() is true talk to welredorBaseUrl. Every other type goes to the
        // CDN URL.
        val url = if (apiType.isApi()) welredorBaseUrl else welredorCDNBaseUrl

        // Retrofit.Builder.baseUrl throws IllegalArgumentException if the URL cannot be parsed or
        // its path does not end in a slash, so both configured base URLs need a trailing slash.
        return Retrofit
            .Builder()
            .client(okHttp)
            .baseUrl(url)
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
    }

    private fun OkHttpClient.Builder.applyCache(cache: Cache) = this.cache(cache)

    private fun OkHttpClient.Builder.applyHeaders() = this.addInterceptor(NoCacheInterceptor)

    private fun OkHttpClient.Builder.applyDelayInterceptor(delayRequestInterceptor: ThrottleInterceptor) =
        this.addInterceptor(delayRequestInterceptor)

    /**
     * A null tracker leaves the builder unchanged, so metrics are skipped even for types whose
     * usesMetrics() is true; createCdnRetrofit depends on this by passing null.
     */
    private fun OkHttpClient.Builder.applyMetrics(metricTracker: MetricTracker?): OkHttpClient.Builder =
        if (metricTracker != null) {
            this.addInterceptor(MetricsInterceptor(metricTracker))
        } else {
            this
        }

    /**
     * Runs block on this builder only when applyPredicate is true and otherwise returns the
     * builder untouched, which keeps optional steps inside one call chain. Example: for a type
     * whose usesCache() is false, applyCache is never called and the client gets no disk cache.
     */
    private fun OkHttpClient.Builder.applyConditionally(
        applyPredicate: Boolean,
        block: OkHttpClient.Builder.() -> OkHttpClient.Builder
    ): OkHttpClient.Builder = if (applyPredicate) this.block() else this


    /**
     * The baseUrl and cdnBaseUrl parameters shadow the constructor properties of the same names,
     * so the URLs passed in here are used, not the ones given to NetworkModule; the ApiType
     * decides which of the two is the target.
     */
    fun createMainRetrofit(
        moshi: Moshi,
        cache: Cache,
        metricTracker: MetricTracker,
        baseUrl: String,
        cdnBaseUrl: String,
        delayRequestInterceptor: ThrottleInterceptor,
        headersInterceptor: HeadersInterceptor
    ): Retrofit =
        createRetrofitBuilder(
            ApiType.API,
            cache,
            metricTracker,
            baseUrl,
            cdnBaseUrl,
            delayRequestInterceptor,
            headersInterceptor
        )
            .addConverterFactory(MoshiConverterFactory.create(moshi))
            .build()



    /**
     * The only difference from createMainRetrofit is the ApiType, so any difference in caching,
     * interceptors or target URL comes from the CACHED_API flags; each call builds its own
     * OkHttpClient, though the Cache object passed in can be shared.
     */
    fun createCachedRetrofit(
        moshi: Moshi,
        cache: Cache,
        metricTracker: MetricTracker,
        baseUrl: String,
        cdnBaseUrl: String,
        delayRequestInterceptor: ThrottleInterceptor,
        headersInterceptor: HeadersInterceptor
    ): Retrofit =
        createRetrofitBuilder(
            ApiType.CACHED_API,
            cache,
            metricTracker,
            baseUrl,
            cdnBaseUrl,
            delayRequestInterceptor,
            headersInterceptor
        )
            .addConverterFactory(MoshiConverterFactory.create(moshi))
            .build()

    /**
     * Passes a null tracker, so this client never gets MetricsInterceptor whatever ApiType.CDN
     * reports; bodies are parsed as JSON through Moshi.
     */
    fun createCdnRetrofit(
        moshi: Moshi,
        cache: Cache,
        baseUrl: String,
        cdnBaseUrl: String,
        delayRequestInterceptor: ThrottleInterceptor,
        headersInterceptor: HeadersInterceptor
    ): Retrofit = createRetrofitBuilder(
        ApiType.CDN,
        cache, null,
        baseUrl,
        cdnBaseUrl,
        delayRequestInterceptor,
        headersInterceptor
    )
        .addConverterFactory(MoshiConverterFactory.create(moshi))
        .build()

    /**
     * Returns the CDN builder without a converter and with metrics included when CDN's
     * usesMetrics() is true; createCdnRetrofit2 completes it.
     */
    fun createCdnRetrofitBuilder(
        cache: Cache,
        metricTracker: MetricTracker,
        baseUrl: String,
        cdnBaseUrl: String,
        delayRequestInterceptor: ThrottleInterceptor,
        headersInterceptor: HeadersInterceptor
    ): Retrofit.Builder = createRetrofitBuilder(
        ApiType.CDN,
        cache,
        metricTracker,
        baseUrl,
        cdnBaseUrl,
        delayRequestInterceptor,
        headersInterceptor
    )


    /**
     * Adds only the scalars converter, so services built from this instance read bodies as String
     * or primitive values, not as Moshi-parsed objects. addConverterFactory changes the passed
     * builder itself, so the scalars converter stays on it afterwards.
     */
    fun createCdnRetrofit2(cdnRetrofitBuilder: Retrofit.Builder): Retrofit =
        cdnRetrofitBuilder
            .addConverterFactory(ScalarsConverterFactory.create())
            .build()


    /**
     * Retrofit checks converters and call adapters for a service method when that method is first
     * used, so a mismatch between ScriptApi and the Retrofit passed in surfaces then, not here.
     */
    fun createScriptApi(scriptRetrofit: Retrofit): ScriptApi = scriptRetrofit.create(ScriptApi::class.java)

    // Base URLs
    fun provideBaseUrl(): String = baseUrl

    fun provideCdnBaseUrl(): String = cdnBaseUrl

    // Client context: the API key that each request's context carries.
    fun createClientContextProvider(): ClientContextProvider = ClientContextProvider(apiKey)

    /**
     * Combines the injected providers with the constructor's apiKey and the app's package name; a
     * null package name becomes an empty string.
     */
    fun createHeadersInterceptor(
        userAgentProvider: UserAgentProvider,
        platformProvider: PlatformProvider,
        context: Context
    ): HeadersInterceptor {
        return HeadersInterceptor(
            userAgentProvider = userAgentProvider,
            platformProvider = platformProvider,
            apiKey = apiKey,
            packageId = context.packageName ?: ""
        )
    }

    // Errors API
    fun createErrorsApi(apiRetrofit: Retrofit): ErrorsApi = apiRetrofit.create(ErrorsApi::class.java)

    // Event API
    fun createEventApi(apiRetrofit: Retrofit): EventApi = apiRetrofit.create(EventApi::class.java)

    // Identify Api
    fun createIdentifyApi(apiRetrofit: Retrofit): IdentifyApi = apiRetrofit.create(IdentifyApi::class.java)

    // Platform
    fun createPlatformInfo(): PlatformInfo = PlatformInfoSource

    // Lookalike
    fun createLookalikeDataApi(apiRetrofit: Retrofit): LookalikeDataApi = apiRetrofit.create(LookalikeDataApi::class.java)

    // MetricTracker - the implementation is exposed through its interface.
    fun exposeMetricTracker(metricTrackerImpl: MetricTrackerImpl): MetricTracker = metricTrackerImpl

    /**
     * Only forwards its arguments to MetricTrackerImpl in the same order; exposeMetricTracker then
     * hands out that same instance under the MetricTracker interface.
     */
    fun createMetricTracker(
        queryStatesObservable: Observable<StateSnapshot>,
        configProvider: ConfigProvider,
        userIdProvider: UserIdProvider,
        metricChanceRepository: LazyValue<Pair<String, Int>>,
        eventDao: EventQueries,
        metricDao: MetricsRecorder,
        clientContext: ClientContextProvider,
        errorReporter: ErrorReporter,
        metricUpdater: MetricUpdater,
        randomNumberFrom1To100GeneratorFunc: () -> Int,
        currentDateFunc: () -> Date,
        architecture: DeviceArchitecture
    ): MetricTrackerImpl =
        MetricTrackerImpl(
            queryStatesObservable,
            configProvider,
            userIdProvider,
            metricChanceRepository,
            eventDao,
            metricDao,
            clientContext,
            errorReporter,
            metricUpdater,
            randomNumberFrom1To100GeneratorFunc,
            currentDateFunc,
            architecture
        )

    // Moshi
    fun createMoshi(): Moshi =
        Moshi.Builder()
            .add(ModelAdapter)
            .add(ModelFactoryAdapter)
            .add(ModelTypeAdapter)
            .add(DateAdapter)
            .add(PlatformAdapter)
            .add(CRDTStateAdapter)
            .add(QueryStateAdapter)
            .add(QueryStatesAdapter)
            .add(KotlinJsonAdapterFactory())
            .build()

    // Query state api
    fun createQueryStateApi(apiRetrofit: Retrofit): QueryStateApi =
        apiRetrofit.create(QueryStateApi::class.java)

    // Storage
    fun createStorage(context: Context, moshi: Moshi): KeyValueStore =
        SharedPreferencesStorage(organisationId = workspaceId, context = context, moshi = moshi)

}
