/*
 * Checks EventPublisher against a local API server. publishPendingEvents reads unpublished rows
 * from the in-memory event DAO, posts them through Retrofit's EventApi, marks each row with its
 * result, and reports the outcome to the EventTracker on a coroutine scope. Batch size and other
 * settings come from FetchingConfigProvider, which fetches the workspace config from the same
 * server before the publisher is built. The tests cover a success, a client error, a network error
 * and batching.
 */
package app.enrichment

import android.content.Context
import androidx.room.Room
import app.events2.ErrorResponse
import app.events2.EventAction
import app.events2.EventPublished
import app.events2.EventTracker
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import com.welredor.android.common.moshi.DateAdapter
import com.welredor.android.common.room.WelredorDb
import com.welredor.android.event.api.EventApi
import com.welredor.android.metrics.Metric
import com.welredor.android.metrics.MetricTracker
import com.welredor.api.StandInApiServer
import config.FetchingConfigProvider
import errors.ErrorReporter
import io.reactivex.Completable
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import logging.LogLimiter
import model.AnalyticsEvent2
import network.NetworkErrorHandler
import okhttp3.OkHttpClient
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.moshi.MoshiConverterFactory
import welredor.ConfigModule
import java.util.Date
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class EventPublisherTest {
    /**
     * Port 0 lets the server pick a free port, which is then read back through port().
     */
    private val server = StandInApiServer(0, "stubs/welredor-api/settings.properties")
    private val context: Context = RuntimeEnvironment.getApplication()
    /**
     * This Moshi instance serves both the event API and the config loading, so dates are encoded
     * the same way in both.
     */
    private val moshi = Moshi.Builder().add(DateAdapter).add(KotlinJsonAdapterFactory()).build()
    private val db = Room.inMemoryDatabaseBuilder(context, WelredorDb::class.java).allowMainThreadQueries().build()
    /**
     * Thread-safe, because record runs on the IO dispatcher while the test thread polls.
     */
    private val recorded = CopyOnWriteArrayList<EventAction>()
    private val recorder = object : EventTracker {
        override suspend fun record(actions: List<EventAction>) { recorded += actions }
    }
    private val metrics = object : MetricTracker {
        override fun trackMetrics(): Completable = Completable.never()

        override fun trackMetric(metric: Metric) = Unit
        override fun updateStats() = Unit
        override fun flush() = Unit
    }

    @After
    fun stop() {
        server.stop()
        db.close()
    }

    /**
     * Every row starts with the welredorId "UNPUBLISHED", user-1 and the cohorts "12" and "news".
     */
    private fun event(name: String?) = AnalyticsEvent2(
        0, "user-1", name, Date(1000), "session-1", "view-1", listOf("12", "news"), mapOf("page" to "home"), "UNPUBLISHED"
    )

    private fun publisher(baseUrl: String, workspace: String = "ws1"): EventPublisher {
        val reporter = object : ErrorReporter {
            override fun report(message: String, error: Throwable?) = Unit
        }
        val retrofit = Retrofit.Builder().baseUrl(baseUrl).client(OkHttpClient())
            .addConverterFactory(MoshiConverterFactory.create(moshi))
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create()).build()
        // The config API always points at the server root, so config loads even when the events
        // base URL is bad.
        val configs = FetchingConfigProvider(
            workspace, ConfigModule.createConfigApi(
                retrofit.newBuilder().baseUrl("http://127.0.0.1:${server.port()}/").build()
            ),
            ConfigModule.createConfigSource(moshi, reporter, ConfigModule.createConfigRepository("ws1", context, moshi)),
            reporter
        )
        // Blocking here makes sure the config, including batch size, is loaded before the
        // publisher exists.
        configs.run().blockingAwait()
        return EventPublisher(
            retrofit.create(EventApi::class.java), db.eventDao(),
            NetworkErrorHandler(ConfigModule.createRequestErrorAdapter(moshi)), metrics, LogLimiter, configs,
            recorder, CoroutineScope(Dispatchers.IO)
        )
    }

    /**
     * Polls up to 10 s for a recorded action. It then requires exactly one EventPublished and
     * returns its ErrorResponse code; single() throws on zero or several.
     */
    private fun recordedErrorCode(): Int? {
        val deadline = System.currentTimeMillis() + 10_000
        while (recorded.isEmpty() && System.currentTimeMillis() < deadline) Thread.sleep(50)
        return (recorded.single() as EventPublished).status.let { (it as ErrorResponse).code }
    }

    @Test
    fun publishesPendingEventsAndStoresEachEventsResult() {
        db.eventDao().insertEvents(event("Purchase"), event(null))
        val publishing = publisher("http://127.0.0.1:${server.port()}/").publishPendingEvents().subscribe()
        // Waits until no row is left unpublished; after 10 s the timeout fails the test.
        db.eventDao().observeUnpublishedCount().filter { it == 0 }.timeout(10, TimeUnit.SECONDS).blockingFirst()
        publishing.dispose()

        // The nameless event is rejected by the API and left out as INVALID; the other keeps its new id.
        val published = db.eventDao().observeEventsByUser("user-1").blockingGet()
        assertEquals(listOf("Purchase"), published.map { it.name })
        // The published row's placeholder id is replaced by a 36-character id.
        assertTrue(published[0].welredorId!!.matches(Regex("[0-9a-f-]{36}")))
        val request = server.received().last()
        // The recorded request is the method, the path, a null field and the JSON body. Time is
        // written in ISO form.
        assertTrue(request, request.startsWith("POST /events null [{\"user_id\":\"user-1\",\"name\":\"Purchase\",\"time\":\"1970-01-01T00:00:01.000Z\""))
        // Of the cohorts "12" and "news", only the numeric one also appears as a segment, as 12.
        assertTrue(request, request.contains("\"segments\":[12],\"cohorts\":[\"12\",\"news\"]"))
    }

    @Test
    fun aFailedPostInvalidatesTheBatchOnAClientErrorAndKeepsItOnANetworkError() {
        db.eventDao().insertEvents(event("Purchase"))
        // The API answers 404 under an unknown path: a client error, so the batch is not sent again.
        val rejected = publisher("http://127.0.0.1:${server.port()}/unknown/").publishPendingEvents().subscribe()
        // The count still reaches zero after the rejection, because the rejected rows are marked
        // rather than left pending.
        db.eventDao().observeUnpublishedCount().filter { it == 0 }.timeout(10, TimeUnit.SECONDS).blockingFirst()
        rejected.dispose()
        // The rejected row no longer shows up under user-1.
        assertEquals(emptyList<AnalyticsEvent2>(), db.eventDao().observeEventsByUser("user-1").blockingGet())
        // The failure is recorded on the scope's thread, after the rows are marked.
        assertEquals(404, recordedErrorCode())

        db.eventDao().insertEvents(event("Click"))
        recorded.clear()
        // Nothing listens on port 1, so the post fails as a network error.
        val offline = publisher("http://127.0.0.1:1/").publishPendingEvents().subscribe()
        val code = recordedErrorCode()
        offline.dispose()
        // A network failure carries no HTTP code.
        assertEquals(null, code)
        // Click keeps the placeholder id, so it stays pending for a later attempt. The rejected
        // Purchase is still not listed.
        assertEquals(listOf("UNPUBLISHED"), db.eventDao().observeEventsByUser("user-1").blockingGet().map { it.welredorId })
    }

    @Test
    fun publishesThePendingEventsInBatchesOfTheConfiguredSize() {
        db.eventDao().insertEvents(event("A"), event("B"), event("C"))
        // The two-per-batch workspace config sets the batch size.
        val publishing = publisher("http://127.0.0.1:${server.port()}/", "two-per-batch").publishPendingEvents().subscribe()
        db.eventDao().observeUnpublishedCount().filter { it == 0 }.timeout(10, TimeUnit.SECONDS).blockingFirst()
        publishing.dispose()
        val batches = server.received().filter { it.startsWith("POST /events") }
        // Counting "name": in each POST body gives the events per batch: three events are sent as
        // 2 and then 1.
        assertEquals(listOf(2, 1), batches.map { Regex("\"name\":").findAll(it).count() })
    }
}
