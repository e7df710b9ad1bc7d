/*
 * Fetches lookalike data for user "u1" from a local HTTP server, saves it in storage backed by
 * SharedPreferences and checks that a failed fetch is reported while the saved data keeps being
 * served. Each provider gets a new Retrofit client on the server's port, and the second one is
 * built after the server stops.
 */
package lookalike

import app.logging.CacheKey
import app.logging.SharedPreferencesStorage
import app.logging.StorageFactory
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import com.welredor.android.engine.model.LookalikeData
import com.welredor.android.lookalike.api.LookalikeDataApi
import com.welredor.api.StandInApiServer
import errors.ErrorReporter
import io.reactivex.Observable
import okhttp3.OkHttpClient
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.moshi.MoshiConverterFactory
import user.UserIdProvider

@RunWith(RobolectricTestRunner::class)
class LookalikeProviderTest {
    /**
     * JUnit creates a new instance for each test, so each test has its own server.
     */
    private val server = StandInApiServer(0, "stubs/welredor-api/settings.properties")
    private val moshi = Moshi.Builder().add(KotlinJsonAdapterFactory()).build()
    private val reported = mutableListOf<String>()
    private val reporter = object : ErrorReporter {
        override fun report(message: String, error: Throwable?) { reported += message }
    }
    private val users = object : UserIdProvider {
        override val observable: Observable<String> = Observable.just("u1")
    }
    /**
     * The same adapter goes to every provider, so the second provider reads what the first one
     * saved.
     */
    private val stored = CacheKey.LookalikeDataKey.createAdapter(
        StorageFactory(SharedPreferencesStorage("ws1", RuntimeEnvironment.getApplication(), moshi), moshi, reporter)
    )

    @After
    fun stop() = server.stop()

    private fun provider(): LookalikeProvider {
        val api = Retrofit.Builder().baseUrl("http://127.0.0.1:${server.port()}/").client(OkHttpClient())
            .addConverterFactory(MoshiConverterFactory.create(moshi))
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create()).build().create(LookalikeDataApi::class.java)
        return LookalikeProvider(users, api, stored, reporter)
    }

    @Test
    fun fetchesAndKeepsTheUsersLookalikeDataAndKeepsItWhenAFetchFails() {
        val fetched = LookalikeData(listOf(LookalikeData.Model("m1", "0.4")))
        provider().updateLookalikes().blockingAwait()
        // One GET with the user id from users in its path and no body.
        assertEquals(listOf("GET /lookalike/v1/id/u1 null "), server.received())
        assertEquals(fetched, stored.get())

        server.stop()
        val offline = provider()
        // Completes without throwing even though the server is down; the failure goes to the
        // reporter instead.
        offline.updateLookalikes().blockingAwait()
        // The data saved by the first fetch is still what the provider serves.
        assertEquals(fetched, offline.lookalikeData().blockingFirst())
        assertEquals(listOf("Error fetching lookalike data"), reported)
    }
}
