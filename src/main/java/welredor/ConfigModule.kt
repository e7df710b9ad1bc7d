/*
 * Supplies the parts used to load the SDK configuration: a Retrofit ConfigApi, a Moshi adapter for
 * RequestError bodies, a logger, a directory name and storage. The storage chain starts in
 * createConfigRepository, which builds a SharedPreferencesStorage scoped by organisation id.
 * createConfigSource then wraps that store in a StorageFactory typed to SdkConfiguration, so the
 * repository must be created first.
 */
package welredor

import android.content.Context
import com.welredor.android.common.model.RequestError
import com.welredor.android.config.api.ConfigApi
import com.welredor.android.config.api.model.SdkConfiguration
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import errors.ErrorReporter
import logging.AppLogger
import logging.LogLimiter
import retrofit2.Retrofit
import app.logging.KeyValueStore
import app.logging.Repository
import app.logging.SharedPreferencesStorage
import app.logging.StorageFactory

object ConfigModule {

    fun createConfigApi(
        cdnRetrofit: Retrofit
    ): ConfigApi {
        return cdnRetrofit.create(ConfigApi::class.java)
    }

    fun createRequestErrorAdapter(
        moshi: Moshi
    ): JsonAdapter<RequestError> {
        return moshi.adapter(RequestError::class.java)
    }

    fun createConfigLimiter(): AppLogger {
        // This sets the level on the shared LogLimiter object itself, so every user of LogLimiter
        // sees the change.
        LogLimiter.setLogLevel(5)
        return LogLimiter
    }

    fun getConfigDirectory(): String {
        return "configs"
    }

    fun createConfigRepository(
        organisationId: String,
        context: Context,
        moshi: Moshi
    ): KeyValueStore {
        return SharedPreferencesStorage(organisationId, context, moshi)
    }

    fun createConfigSource(
        moshi: Moshi,
        errorReporter: ErrorReporter,
        repositoryImpl: KeyValueStore
    ): Repository<SdkConfiguration> {
        return StorageFactory(repositoryImpl, moshi, errorReporter)
            .createTypedStorage(SdkConfiguration::class.java)
    }
}
