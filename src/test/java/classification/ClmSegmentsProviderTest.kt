/*
 * Checks that ClmSegmentsProvider sends the user's active query segments to the classification
 * model API and exposes the reply as cohorts and activations. The query states hold one active
 * query, 1001, and one inactive query, 7. The recorded request shows that only 1001 is sent, as a
 * number, together with user u1. Classification models are switched on in the configuration the
 * provider receives.
 */
package classification

import B6.ClmActivations
import app.aggregate.CrdtState
import app.metrics2.QueryOutput
import app.metrics2.QueryState
import app.metrics2.StateSnapshot
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import com.welredor.android.classificationmodels.api.ClmSegmentationApi
import com.welredor.android.config.api.model.SdkConfiguration
import com.welredor.api.StandInApiServer
import config.ConfigProvider
import io.reactivex.Observable
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import network.NetworkErrorHandler
import okhttp3.OkHttpClient
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory
import welredor.ConfigModule

class ClmSegmentsProviderTest {
    private val server = StandInApiServer(0, "stubs/welredor-api/settings.properties")
    /**
     * The scope is passed to the provider, and stop() cancels it before stopping the server so
     * that no provider work outlives the test.
     */
    private val scope = CoroutineScope(Dispatchers.IO)

    @After
    fun stop() {
        scope.cancel()
        server.stop()
    }

    @Test
    fun asksTheModelsWithTheUsersActiveQuerySegments() = runBlocking {
        val moshi = Moshi.Builder().add(KotlinJsonAdapterFactory()).build()
        val api = Retrofit.Builder().baseUrl("http://127.0.0.1:${server.port()}/").client(OkHttpClient())
            .addConverterFactory(MoshiConverterFactory.create(moshi)).build().create(ClmSegmentationApi::class.java)
        val config = object : ConfigProvider {
            override fun configuration() = Observable.just(
                SdkConfiguration("ws1", classificationModels = SdkConfiguration.ClassificationModels(true, 10))
            )
        }
        fun state(active: Boolean) = QueryState("c", CrdtState.empty(), QueryOutput(active), emptyMap())
        val states = StateSnapshot.create(mapOf("1001" to state(true), "7" to state(false)))
        val provider = ClmSegmentsProvider(
            Observable.just("u1"), config, api, Observable.just(states),
            NetworkErrorHandler(ConfigModule.createRequestErrorAdapter(moshi)), scope,
        )

        // Only this first read has a timeout, since it may wait on the network call.
        assertEquals(listOf("clm-sport"), withTimeout(10_000) { provider.cohorts().first() })
        assertEquals(ClmActivations(listOf("clm-sport", "g-sport"), listOf("x-sport")), provider.activations().first())
        // Exactly one request is recorded, so cohorts and activations come from the same call.
        assertEquals(listOf("POST /clm/v1/segment null {\"userId\":\"u1\",\"userCohorts\":[1001]}"), server.received())
    }
}
