/*
 * Checks that FetchingConfigProvider stores a fetched configuration in shared preferences and
 * serves that stored copy when a later fetch fails. provider builds a new provider for a given
 * port from the module's own factories, always for workspace ws1, so both providers share one
 * preferences file. Messages sent to the ErrorReporter are collected for the final check.
 */
package config

import android.content.Context
import org.robolectric.RuntimeEnvironment
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import com.welredor.api.StandInApiServer
import errors.ErrorReporter
import okhttp3.OkHttpClient
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.moshi.MoshiConverterFactory
import welredor.ConfigModule

@RunWith(RobolectricTestRunner::class)
class FetchingConfigProviderTest {
    private val server = StandInApiServer(0, "stubs/welredor-api/settings.properties")
    private val context: Context = RuntimeEnvironment.getApplication()
    private val moshi = Moshi.Builder().add(KotlinJsonAdapterFactory()).build()
    private val reported = mutableListOf<String>()
    private val reporter = object : ErrorReporter {
        override fun report(message: String, error: Throwable?) { reported += message }
    }

    @After
    fun stop() = server.stop()

    private fun provider(port: Int): FetchingConfigProvider {
        val retrofit = Retrofit.Builder().baseUrl("http://127.0.0.1:$port/").client(OkHttpClient())
            .addConverterFactory(MoshiConverterFactory.create(moshi))
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create()).build()
        val storage = ConfigModule.createConfigRepository("ws1", context, moshi)
        return FetchingConfigProvider("ws1", ConfigModule.createConfigApi(retrofit),
            ConfigModule.createConfigSource(moshi, reporter, storage), reporter)
    }

    @Test
    fun keepsFetchedConfigurationAndFallsBackToItWhenTheFetchFails() {
        provider(server.port()).run().blockingAwait()
        val prefs = context.getSharedPreferences("welredor-ws1", Context.MODE_PRIVATE)
        // The configuration is stored as JSON text, and the raw field shows that the server's
        // value was written.
        assertTrue(prefs.getString("configuration", "")!!.contains("\"events_cache_size_limit\":1000"))

        // The server is stopped but its port is reused, so the second fetch fails and 1000 can
        // only come from what the first provider stored.
        server.stop()
        val offline = provider(server.port())
        offline.run().blockingAwait()
        assertEquals(1000, offline.configuration().blockingFirst().eventsCacheSizeLimit)
        // There is exactly one report: the failed fetch, with none from the first run.
        assertEquals(listOf("Error fetching configuration"), reported)
    }
}
