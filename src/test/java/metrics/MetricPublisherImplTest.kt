/*
 * Tests MetricPublisherImpl on an in-memory Room database. One test tracks a metric through a real
 * tracker, publishes it to a local API server, and checks the request body and that the metric and
 * its context are deleted. The other holds the API's answer open while a new context arrives, to
 * check that each context's batch is sent exactly once. Both poll the database with
 * Observable.interval and a timeout, because publishing runs on its own streams.
 */
package metrics

import androidx.room.Room
import app.logging.LazyValue
import app.metrics2.StateSnapshot
import clientcontext.ClientContextProvider
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import com.welredor.android.common.room.WelredorDb
import com.welredor.android.config.api.model.SdkConfiguration
import com.welredor.android.device.DeviceArchitecture
import com.welredor.android.metrics.Metric
import com.welredor.android.metrics.MetricTrackerImpl
import com.welredor.android.metrics.MetricsInterceptor
import com.welredor.android.metrics.api.MetricApi
import com.welredor.api.StandInApiServer
import config.ConfigProvider
import errors.ErrorReporter
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.subjects.CompletableSubject
import java.util.Date
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.TimeUnit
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
class MetricPublisherImplTest {
    /**
     * Port 0 lets the server take a free port, which is read back to build the API's base URL.
     */
    private val server = StandInApiServer(0, "stubs/welredor-api/settings.properties")
    private val context = RuntimeEnvironment.getApplication()
    private val moshi = Moshi.Builder().add(KotlinJsonAdapterFactory()).build()
    /**
     * Main-thread queries are allowed so the test can call the DAO synchronously from its own
     * thread.
     */
    private val db = Room.inMemoryDatabaseBuilder(context, WelredorDb::class.java).allowMainThreadQueries().build()
    /**
     * Errors are swallowed, so a failed publish shows only as a missing or repeated request.
     */
    private val reporter = object : ErrorReporter {
        override fun report(message: String, error: Throwable?) = Unit
    }

    @After
    fun stop() {
        // Each test creates its own server and database, so both are closed after it.
        server.stop()
        db.close()
    }

    @Test
    fun aTrackedMetricIsRecordedThenPublishedAndDeleted() {
        // A fixed user, configuration id, chance of 42, time of 1000 ms and arm64 architecture are
        // the values that appear in the published body.
        val tracker = MetricTrackerImpl(
            Observable.just(StateSnapshot.create(emptyMap())),
            object : ConfigProvider {
                override fun configuration() = Observable.just(SdkConfiguration(id = "ws1"))
            },
            object : UserIdProvider {
                override val observable: Observable<String> = Observable.just("u1")
            },
            object : LazyValue<Pair<String, Int>> {
                override val key = "userIdToMetricChance"
                // Holds the chance in a field that starts out null.
                var chance: Pair<String, Int>? = null
                override fun get() = chance
                override fun set(value: Pair<String, Int>?) { chance = value }
                override fun rawValue() = chance?.toString()
            },
            db.eventDao(), db.segmentDao(), ClientContextProvider("key"), reporter, MetricUpdater(),
            { 42 }, { Date(1000) }, DeviceArchitecture.Arm64
        )
        // The API's client measures its calls, as the SDK's does.
        val client = OkHttpClient.Builder().addInterceptor(MetricsInterceptor(tracker)).build()
        val api = Retrofit.Builder().baseUrl("http://127.0.0.1:${server.port()}/").client(client)
            .addConverterFactory(MoshiConverterFactory.create(moshi))
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create()).build().create(MetricApi::class.java)
        // Tracking writes metrics into the database and publishing reads them from there, so both
        // must be running.
        val tracking = tracker.trackMetrics().subscribe()
        val publishing = MetricPublisherImpl(api, db.segmentDao(), reporter).publishMetrics().subscribe()
        // The value 12 appears as 12.0 in the body.
        tracker.trackMetric(Metric("api_call /events", 12))

        // Once the API has the metric, it and its context are deleted.
        Observable.interval(50, TimeUnit.MILLISECONDS)
            .filter { server.received().isNotEmpty() && db.segmentDao().getSessionCount() == 0 }
            .timeout(10, TimeUnit.SECONDS).blockingFirst()
        // The publishing is no API call to publish in turn.
        Thread.sleep(500)
        // Both subscriptions are disposed before the assertions read the server's requests.
        tracking.dispose()
        publishing.dispose()
        // One request only, carrying the tracker's dimensions and the context's zero counts and
        // empty referrer.
        assertEquals(
            listOf("POST /metrics null [{\"name\":\"api_call /events\",\"value\":12.0,\"time\":1000,\"dimensions\":" +
                "{\"architecture\":\"arm64-v8a\",\"chance\":42.0,\"state\":\"Idle\"},\"event_count\":0,\"segment_count\":0,\"referrer\":\"\"}]"),
            server.received()
        )
        // No context is left once its metrics are removed.
        assertEquals(emptyList<Any>(), db.segmentDao().observeSessions().blockingFirst())
    }

    @Test
    fun theMetricsOfEachContextArePublishedOnceWhenAnotherContextComesWhileTheFirstIsSent() {
        // Records one metric for each of two contexts before publishing starts.
        db.segmentDao().recordEvent(1, 0, "", "api_call /events", 12.0, emptyMap(), Date(1000))
        db.segmentDao().recordEvent(2, 0, "", "api_call /events", 15.0, emptyMap(), Date(2000))
        val sent = CopyOnWriteArrayList<List<Map<String, Any?>>>()
        // The API's answer waits on this subject, so the first batch stays in flight until the
        // subject completes.
        val answer = CompletableSubject.create()
        val api = object : MetricApi {
            override fun publishMetrics(metrics: List<Map<String, Any?>>) =
                Completable.fromAction { sent += metrics }.andThen(answer)
        }
        val publishing = MetricPublisherImpl(api, db.segmentDao(), reporter).publishMetrics().subscribe()
        // Waits until the first batch is sent; concatMapCompletable holds back the next one until
        // the answer comes.
        Observable.interval(50, TimeUnit.MILLISECONDS).filter { sent.size == 1 }.timeout(10, TimeUnit.SECONDS).blockingFirst()
        // This pause gives a second batch time to show up if it were sent while the first awaits
        // its answer.
        Thread.sleep(300)

        // the new context re-reads every context's batch while the first is still sent
        db.segmentDao().recordEvent(3, 0, "", "api_call /events", 18.0, emptyMap(), Date(3000))
        // Gives the re-read time to reach the publisher before the answer completes.
        Thread.sleep(300)
        // Completing the answer lets the first batch's deletion and the following batches go
        // through.
        answer.onComplete()
        Observable.interval(50, TimeUnit.MILLISECONDS)
            .filter { db.segmentDao().getSessionCount() == 0 }
            .timeout(10, TimeUnit.SECONDS).blockingFirst()
        Thread.sleep(300)
        publishing.dispose()
        // One metric per batch, sorted: each context's value appears exactly once, with none
        // repeated after the re-read.
        assertEquals(listOf(12.0, 15.0, 18.0), sent.map { it.single()["value"] as Double }.sorted())
    }
}
