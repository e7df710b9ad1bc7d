/*
 * Runs PersistedStateSyncer against a local HTTP server. The engine emits one query-state change,
 * the syncer posts it as a delta, and the reply updates both the last-sent state and the external
 * store. Every dependency is held in memory or is an anonymous object, so the Retrofit call is the
 * only network traffic. Metric names are recorded so that the test can check the delta and merge
 * steps.
 */
package app.state.sync

import app.logging.LazyValue
import app.metrics2.StateSnapshot
import app.sync.DeviceIdProvider
import app.sync.PipBuilder
import app.sync.QueryStatesSource
import app.sync.StateSyncEngine
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import com.welredor.android.common.model.RequestError
import com.welredor.android.config.api.model.SdkConfiguration
import com.welredor.android.metrics.Metric
import com.welredor.android.metrics.MetricTracker
import com.welredor.android.state.PersistedState
import com.welredor.android.state.api.QueryStateApi
import com.welredor.api.StandInApiServer
import config.ConfigProvider
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import kotlinx.coroutines.Dispatchers
import network.NetworkErrorHandler
import okhttp3.OkHttpClient
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory

class PersistedStateSyncerTest {
    private val server = StandInApiServer(0, "stubs/welredor-api/settings.properties")
    private val moshi = Moshi.Builder().add(KotlinJsonAdapterFactory()).build()
    private val metrics = mutableListOf<String>()

    /**
     * The value is public so that the test can poll it and read it without calling get().
     */
    private class Stored<T>(var value: T? = null) : LazyValue<T> {
        override val key = "stored"
        override fun get() = value
        override fun set(value: T?) { this.value = value }
        override fun rawValue() = value?.toString()
    }

    @After
    fun stop() = server.stop()

    @Test
    fun sendsTheDeltaOverTheUsersLastSentStateAndKeepsTheServersEtagAndMergedState() {
        // A state last sent for another user is not the base of this user's delta.
        val lastSent = Stored(PersistedState("user0", 7, StateSnapshot.create(emptyMap())))
        // The store starts empty, and the test waits for it to be set as the sign that the sync
        // round has finished.
        val external = Stored<Pair<String, String>>()
        val api = Retrofit.Builder().baseUrl("http://127.0.0.1:${server.port()}/").client(OkHttpClient())
            .addConverterFactory(MoshiConverterFactory.create(moshi)).build().create(QueryStateApi::class.java)
        val syncer = PersistedStateSyncer(
            lastSent, external, DeviceIdProvider(Stored("device1")),
            object : ConfigProvider {
                override fun configuration() = Observable.just(SdkConfiguration(id = "ws1"))
            },
            api, NetworkErrorHandler(moshi.adapter(RequestError::class.java)),
            object : MetricTracker {
                // Completable.never leaves the tracker's own reporting idle; only trackMetric
                // matters, and it records each name for the final check.
                override fun trackMetrics() = Completable.never()
                override fun trackMetric(metric: Metric) { metrics += metric.name }
                override fun updateStats() {}
                override fun flush() {}
            },
            Dispatchers.IO, System::currentTimeMillis,
        )
        val current = StateSnapshot.create(emptyMap())
        val engine = object : StateSyncEngine, QueryStatesSource, PipBuilder {
            // The delta is fixed and the merge only prefixes its input, so the assertions can tell
            // which text came from the engine and which came from the server.
            override fun calculateDelta(lastSentState: StateSnapshot, queryState: StateSnapshot) = """{"q1":{"n":1}}"""
            override fun updateExternal(externalState: String) = "merged $externalState"
            // This change is for user1, while the last-sent state belongs to user0, so the request
            // carries etag 0 rather than 7.
            override fun queryStateChanges() = Observable.just("user1" to current)
            override fun scheduler() = Schedulers.single()
        }

        val sync = syncer.startSync(engine, engine, engine).subscribe()
        val deadline = System.currentTimeMillis() + 10_000
        // The loop polls for up to 10 seconds because the work runs on Dispatchers.IO and the
        // single scheduler. The subscription is disposed before any value is read.
        while (external.value == null && System.currentTimeMillis() < deadline) Thread.sleep(20)
        sync.dispose()

        assertEquals(listOf("POST /state/v1/sync null {\"queryId\":\"user1\",\"deviceId\":\"device1\",\"delta\":\"{\\\"q1\\\":{\\\"n\\\":1}}\",\"etag\":0}"), server.received())
        // The test supplies neither version 1 nor the "{}" passed to the merge, so both come from
        // the server's reply. Version 1 is stored together with the snapshot that was sent.
        assertEquals(PersistedState("user1", 1, current), lastSent.value)
        assertEquals("user1" to "merged {}", external.value)
        assertTrue(metrics.containsAll(listOf("calculate_delta", "update_external")))
    }
}
