/*
 * Serves the SDK configuration from storage first and from the API second, through one
 * BehaviorSubject.
 */
package config

import app.logging.CacheKey
import app.logging.Repository
import com.welredor.android.config.api.ConfigApi
import com.welredor.android.config.api.model.SdkConfiguration
import errors.ErrorReporter
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject

/**
 * Keeps the configuration under the storage key "configuration". run emits the stored one, then
 * fetches the workspace's current one, stores and emits it; a failed fetch is reported and the
 * stored configuration stays in use.
 */
class FetchingConfigProvider(
    private val workspaceId: String,
    private val configApi: ConfigApi,
    private val configSource: Repository<SdkConfiguration>,
    private val errorReporter: ErrorReporter
) : ConfigProvider {

    /**
     * Replays the latest configuration to each new subscriber; before run emits, subscribers get
     * nothing.
     */
    private val configurations = BehaviorSubject.create<SdkConfiguration>()

    /**
     * A refetched configuration equal to the last one is not emitted again.
     */
    override fun configuration(): Observable<SdkConfiguration> = configurations.distinctUntilChanged()

    /**
     * run never fails: a failed read skips the fetch, and every error is reported and then
     * completed.
     */
    fun run(): Completable =
        Completable.fromAction { configSource.read(CacheKey.ConfigurationKey.key)?.let(configurations::onNext) }
            .andThen(configApi.getConfiguration(workspaceId))
            .doOnSuccess { configuration ->
                configSource.write(CacheKey.ConfigurationKey.key, configuration)
                // The configuration is written before it is emitted, so a reader reacting to the
                // emission finds it stored.
                configurations.onNext(configuration)
            }
            .ignoreElement()
            .doOnError { errorReporter.report("Error fetching configuration", it) }
            .onErrorComplete()

    fun clear() {
        // Only storage is cleared; subscribers keep the last configuration until run emits
        // another.
        configSource.write(CacheKey.ConfigurationKey.key, null)
    }
}
