/*
 * Checks that MetricsInterceptor, added to an OkHttp client, records one metric per call, named
 * after the request path. The tracker only collects metrics in a list, and trackMetrics never
 * completes, so no reporting runs in the background.
 */
package com.welredor.android.metrics

import com.welredor.api.StandInApiServer
import io.reactivex.Completable
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test

class MetricsInterceptorTest {
    private val server = StandInApiServer(0, "stubs/welredor-api/settings.properties")

    @After
    fun stop() = server.stop()

    @Test
    fun tracksEachCallUnderItsPath() {
        val tracked = mutableListOf<Metric>()
        val tracker = object : MetricTracker {
            override fun trackMetrics(): Completable = Completable.never()
            override fun trackMetric(metric: Metric) { tracked += metric }
            override fun updateStats() = Unit
            override fun flush() = Unit
        }
        val client = OkHttpClient.Builder().addInterceptor(MetricsInterceptor(tracker)).build()

        // The response is closed to release the connection. The metric is already recorded when
        // execute returns, because the assertion follows at once.
        client.newCall(Request.Builder().url("http://127.0.0.1:${server.port()}/config/ws1").build()).execute().close()

        assertEquals(listOf("api_call /config/ws1"), tracked.map { it.name })
    }
}
