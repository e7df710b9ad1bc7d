/*
 * Fetches a workspace's state-sync script through ScriptApi from a local API server and checks
 * that ScriptProviderImpl stores it in SharedPreferences-backed storage and emits it. A second
 * provider built over the same storage emits the stored script without updateScript being called,
 * so the storage is what carries the script from one provider to the next.
 */
package scripting

import app.logging.CacheKey
import app.logging.SharedPreferencesStorage
import app.logging.StorageFactory
import com.squareup.moshi.Moshi
import com.welredor.android.engine.api.ScriptApi
import com.welredor.api.StandInApiServer
import errors.ErrorReporter
import okhttp3.OkHttpClient
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.scalars.ScalarsConverterFactory

@RunWith(RobolectricTestRunner::class)
class ScriptProviderImplTest {
    private val server = StandInApiServer(0, "stubs/welredor-api/settings.properties")
    private val moshi = Moshi.Builder().build()
    private val reporter = object : ErrorReporter {
        override fun report(message: String, error: Throwable?) {}
    }
    /**
     * Storage scoped to workspace ws1 under the state-sync script key; both providers below read
     * and write through it.
     */
    private val stored = CacheKey.StateSyncScriptKey.createAdapter(
        StorageFactory(SharedPreferencesStorage("ws1", RuntimeEnvironment.getApplication(), moshi), moshi, reporter)
    )

    @After
    fun stop() = server.stop()

    @Test
    fun fetchesStoresAndHandsOnTheWorkspacesScriptAndStartsFromTheStoredOne() {
        // Scalars conversion keeps the script as a plain string body.
        val api = Retrofit.Builder().baseUrl("http://127.0.0.1:${server.port()}/").client(OkHttpClient())
            .addConverterFactory(ScalarsConverterFactory.create())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create()).build().create(ScriptApi::class.java)
        // The fetch is passed as a function reference, so the provider never sees the Retrofit
        // interface itself.
        val provider = ScriptProviderImpl("ws1", api::getNativeStateSyncJson, stored)
        provider.updateScript().blockingAwait()

        // Exactly one request was made, for ws1's state-sync path.
        assertEquals(listOf("GET /script/v1/ws1/state-sync null "), server.received())
        val script = provider.observable().blockingFirst()
        assertEquals(script, stored.get())
        // A fresh provider starts from the stored script and emits it straight away.
        assertEquals(script, ScriptProviderImpl("ws1", api::getNativeStateSyncJson, stored).observable().blockingFirst())
    }
}
