/*
 * Supplies device, app and environment values along with small factories. It builds stored values
 * for the device id, user id and query states through a StorageFactory, and provides id and clock
 * providers, CPU architecture, build details, a Retrofit MetricApi and RxJava subjects. Most
 * methods read Build, the app Context or the constructor arguments directly.
 */
package welredor

import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import com.welredor.android.device.DeviceArchitecture
import com.welredor.android.metrics.api.MetricApi
import com.squareup.moshi.Moshi
import errors.ErrorReporter
import io.reactivex.subjects.BehaviorSubject
import retrofit2.Retrofit
import app.logging.CacheKey
import app.logging.KeyValueStore
import app.logging.LazyValue
import app.logging.StorageFactory
import setup.WaterfallConfigurationFactory
import java.util.Date
import java.util.UUID

class DeviceInfo(
    private val appContext: Context,
    savedState: WaterfallConfigurationFactory?,
    private val enabled: Boolean,
    private val workspaceId: String
) {

    fun getLatestSubject(): BehaviorSubject<Long> {
        // Starts with 1000, so each subscriber gets that value at once, before any onNext.
        return BehaviorSubject.createDefault<Long>(1000L)
    }

    fun createIdentityStore(
        factory: StorageFactory,
    ): LazyValue<String> {
        return CacheKey.DeviceIdKey
            .createAdapter(factory)
    }

    fun createEventStore(
        factory: StorageFactory,
    ): LazyValue<Pair<String, String>> {
        return CacheKey.ExternalQueryStatesKey
            .createAdapter(factory)
    }

    fun createQueueStore(
        factory: StorageFactory,
    ): LazyValue<String> {
        return CacheKey.UserIdKey
            .createAdapter(factory)
    }

    fun getRandomIdProvider(): () -> String {
        // Each call of the returned lambda makes a new random UUID string, so the ids differ per
        // call.
        return {
            randomUuid()
        }
    }

    fun getCurrentDateProvider(): () -> Date {
        return {
            currentDate()
        }
    }

    fun getCurrentTimeProvider(): () -> Long {
        // Clock is a function object, so each call reads System.currentTimeMillis afresh.
        return Clock
    }

    fun getSdkVersion(): String {
        return "1.10.0"
    }

    fun getDeviceArchitecture(): DeviceArchitecture {
        val nonNullSupportedAbis: Array<String> =
            try {
                // If reading SUPPORTED_ABIS throws, this falls back to the single CPU_ABI value,
                // or "unknown".
                Build.SUPPORTED_ABIS
            } catch (e: Exception) {
                val fallback = Build.CPU_ABI ?: "unknown"
                arrayOf(fallback)
            }

        // Only the first, preferred ABI is used. An empty array gives "unknown", which ends up as
        // Unknown("unknown").
        val androidAbi = nonNullSupportedAbis.firstOrNull() ?: "unknown"

        // Order matters: "arm64-v8a" would also match "arm", and "x86_64" would also match "x86",
        // so the longer prefixes are checked first; "armeabi-v7a" gives Arm32.
        return when {
            androidAbi.startsWith("arm64") -> DeviceArchitecture.Arm64
            androidAbi.startsWith("arm") -> DeviceArchitecture.Arm32
            androidAbi.startsWith("x86_64") -> DeviceArchitecture.X86_64
            androidAbi.startsWith("x86") -> DeviceArchitecture.X86_32
            else -> DeviceArchitecture.Unknown(androidAbi)
        }
    }

    fun getManufacturer(): String {
        return Build.MANUFACTURER
    }

    fun getOsVersion(): String {
        return Build.VERSION.RELEASE
    }

    fun getBatchingEnabled(): Boolean {
        return enabled
    }

    fun getPackageName(): String {
        return appContext.packageName
    }

    /**
     * Returns null when the package is not installed, and versionName itself may also be null.
     */
    fun getAppVersion(appId: String): String? {
        return try {
            val info = appContext.packageManager.getPackageInfo(appId, 0)

            info.versionName
        } catch (e: PackageManager.NameNotFoundException) {
            null
        }
    }

    fun createMetricApi(
        apiRetrofit: Retrofit
    ): MetricApi =
        apiRetrofit.create(MetricApi::class.java)

    fun createBehaviorSubject(): BehaviorSubject<Any> {
        // Unlike getLatestSubject, this subject has no initial value, so subscribers get nothing
        // until the first onNext.
        return BehaviorSubject.create()
    }

    fun createFactory(
        repository: KeyValueStore,
        moshi: Moshi,
        errorReporter: ErrorReporter
    ): StorageFactory {
        return StorageFactory(repository, moshi, errorReporter)
    }

    fun getWorkspaceId(): String {
        return workspaceId
    }

    fun getContext(): Context {
        return appContext
    }

    // The saved sync state is not kept; no state is ever provided.
    fun getSyncState(): WaterfallConfigurationFactory? {
        return null
    }

    private object Clock : () -> Long {

        override fun invoke(): Long {
            return System.currentTimeMillis()
        }
    }

    companion object {

        private fun currentDate(): Date {
            return Date()
        }

        private fun randomUuid(): String {
            return UUID.randomUUID().toString()
        }
    }
}
