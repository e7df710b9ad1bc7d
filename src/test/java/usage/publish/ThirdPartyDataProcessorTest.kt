/*
 * Runs third-party data end to end. An alias stored in Room is matched through the
 * audience-matching API of a local server, and the resulting provider segments are kept in
 * storage, recorded as a ThirdPartySegments event carrying the user's query segments, and posted
 * as usage. ThirdPartyDataProcessorImpl ties together the alias DAO, AudienceMatchingRepository,
 * ThirdPartyEventRecorder, the shared store and ThirdPartyDataPublisher. The recorder and the
 * repository share one SessionIdProvider, and the repository and the processor share one store.
 * Three subscriptions run at once and are disposed before the asserts.
 */
package usage.publish

import androidx.room.Room
import app.enrichment.SessionIdProvider
import app.enrichment.SessionState
import app.logging.StorageFactory
import app.sync.QuerySegmentsProvider
import clientcontext.ClientContextProvider
import com.welredor.android.common.room.WelredorDb
import com.welredor.android.config.api.model.SdkConfiguration
import com.welredor.api.StandInApiServer
import config.ConfigProvider
import errors.ErrorReporter
import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject
import logging.LogLimiter
import model.Alias
import network.NetworkConnectivityObserver
import network.NetworkErrorHandler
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
import welredor.ConfigModule
import welredor.NetworkApiModule
import welredor.NetworkModule

@RunWith(RobolectricTestRunner::class)
class ThirdPartyDataProcessorTest {
    private val server = StandInApiServer(0, "stubs/welredor-api/settings.properties")
    private val db = Room.inMemoryDatabaseBuilder(RuntimeEnvironment.getApplication(), WelredorDb::class.java)
        .allowMainThreadQueries().build()

    @After
    fun stop() {
        server.stop()
        db.close()
    }

    @Test
    fun storedAliasesGiveThirdPartyDataStoredAsEventsWithTheUsersSegmentsAndSentAsUsage() {
        val url = "http://127.0.0.1:${server.port()}/"
        // The same URL serves as both base URLs; NetworkModule supplies the SDK's Moshi and
        // storage, so the test serializes as the SDK does.
        val module = NetworkModule(url, url, "key", "ws")
        val moshi = module.createMoshi()
        val reporter = object : ErrorReporter {
            override fun report(message: String, error: Throwable?) = Unit
        }
        val retrofit = Retrofit.Builder().baseUrl(url).client(OkHttpClient())
            .addConverterFactory(MoshiConverterFactory.create(moshi))
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create()).build()
        val networkErrorHandler = NetworkErrorHandler(ConfigModule.createRequestErrorAdapter(moshi))
        // One store built on the module's storage, handed to both the repository and the
        // processor.
        val store = NetworkApiModule.createStore(StorageFactory(module.createStorage(RuntimeEnvironment.getApplication(), moshi), moshi, reporter))
        // A fixed user u-1 and session s-1.
        val sessions = object : SessionIdProvider {
            override val observable = Observable.just(SessionState("u-1", "s-1"))
        }
        val config = object : ConfigProvider {
            override fun configuration() = Observable.just(SdkConfiguration("ws"))
        }
        val recorder = ThirdPartyEventRecorder(db.eventDao(), sessions, ClientContextProvider("key"), config, reporter)
        // Connectivity starts from a BehaviorSubject already holding 0L, so the observer has a
        // value at once.
        val connectivity = NetworkConnectivityObserver(
            RuntimeEnvironment.getApplication(), reporter, System::currentTimeMillis, BehaviorSubject.createDefault(0L)
        )
        val processor = ThirdPartyDataProcessorImpl(
            db.aliasDao(),
            AudienceMatchingRepository(
                NetworkApiModule.createAudienceMatchingApi(retrofit), sessions, store, networkErrorHandler,
                object : UserIdProvider { override val observable = Observable.just("u-1") }
            ),
            recorder,
            store,
            ThirdPartyDataPublisher(
                NetworkApiModule.createThirdPartyDataApi(retrofit), db.eventCacheDao(), connectivity, networkErrorHandler, LogLimiter
            ),
            reporter,
        )
        // The processor's input: one e-mail alias with a null expiry.
        db.aliasDao().insertAliases(Alias("email", "a@example.com", 0, null))
        // Never emits, so the user's segments come only from the pair handed to startSegmentSync.
        val segments = object : QuerySegmentsProvider {
            override fun userIdAndSegments() = Observable.never<Pair<String, List<String>>>()
        }
        // Seeds the recorder with user u-1 in query segment q-1, which the recorded event later
        // carries.
        val syncing = recorder.startSegmentSync("u-1" to listOf("q-1"), segments).subscribe()
        val usage = processor.recordUsage().subscribe()
        val processing = processor.process().subscribe()

        // The first non-empty answer is the matched third-party data.
        val data = processor.thirdPartyData().filter { it.isNotEmpty() }.blockingFirst()
        var events = db.eventDao().observeEventsWithoutUser().blockingGet()
        // Polls up to 100 × 50 ms, about 5 s, until both the event and the usage POST are present.
        for (i in 0 until 100) {
            if (events.isNotEmpty() && server.received().any { it.startsWith("POST /tpd/usage") }) break
            Thread.sleep(50)
            events = db.eventDao().observeEventsWithoutUser().blockingGet()
        }
        // Disposed before asserting, so nothing more arrives while the results are checked.
        listOf(syncing, usage, processing).forEach { it.dispose() }

        // The server's matching gives provider1 the segments s1 and s2.
        assertEquals(mapOf("provider1" to listOf("s1", "s2")), data)
        // The store holds the aliases as a tag-to-id map, paired with the data they gave.
        assertEquals(mapOf("email" to "a@example.com") to data, store.get())
        assertEquals(listOf("ThirdPartySegments"), events.map { it.name })
        assertEquals(listOf("q-1"), events[0].segments)
        // The provider's segments are joined into one comma-separated property: s1 and s2 give
        // "s1,s2".
        assertEquals("s1,s2", events[0].properties?.get("segments"))
        // Exactly one usage POST carries provider1's segments, so the data is not sent twice.
        assertEquals(1, server.received().count { it.startsWith("POST /tpd/usage") && it.contains("{\"provider1\":{\"segments\":[\"s1\",\"s2\"]}}") })
    }
}
