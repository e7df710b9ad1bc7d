/*
 * Checks that ThirdPartyDataPublisher sends stored ThirdPartyDataUsage rows to the API once
 * connectivity is reported, then removes them from the cache. The row is inserted before
 * subscribing and the connectivity subject starts with the current time. The wait is on the DAO's
 * pending list rather than on the server, so the row's removal is what ends it.
 */
package usage.publish

import androidx.room.Room
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import com.welredor.android.common.moshi.DateAdapter
import com.welredor.android.common.room.WelredorDb
import com.welredor.android.thirdparty.api.ThirdPartyDataApi
import com.welredor.api.StandInApiServer
import errors.ErrorReporter
import io.reactivex.subjects.BehaviorSubject
import logging.LogLimiter
import model.ThirdPartyDataUsage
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
import welredor.ConfigModule
import java.util.Date
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class ThirdPartyDataPublisherTest {
    private val server = StandInApiServer(0, "stubs/welredor-api/settings.properties")
    private val db = Room.inMemoryDatabaseBuilder(RuntimeEnvironment.getApplication(), WelredorDb::class.java)
        .allowMainThreadQueries().build()

    @After
    fun stop() {
        server.stop()
        db.close()
    }

    @Test
    fun publishesStoredUsagesOnceConnectedAndDropsThem() {
        val dao = db.eventCacheDao()
        // One pending row, dated Date(1000), with a single provider and two segments.
        dao.insert(ThirdPartyDataUsage("usage-1", Date(1000), mapOf("provider-1" to mapOf("segments" to listOf("1", "2")))))
        // DateAdapter writes dates as ISO-8601 UTC strings, so Date(1000), one second after the
        // epoch, becomes the date field in the expected body.
        val moshi = Moshi.Builder().add(DateAdapter).add(KotlinJsonAdapterFactory()).build()
        val api = Retrofit.Builder().baseUrl("http://127.0.0.1:${server.port()}/").client(OkHttpClient())
            .addConverterFactory(MoshiConverterFactory.create(moshi))
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create()).build().create(ThirdPartyDataApi::class.java)
        val reporter = object : ErrorReporter {
            override fun report(message: String, error: Throwable?) = Unit
        }
        // Seeding the subject with the current time gives the observer a recent value from the
        // start.
        val connectivity = NetworkConnectivityObserver(
            RuntimeEnvironment.getApplication(), reporter, System::currentTimeMillis,
            BehaviorSubject.createDefault(System.currentTimeMillis())
        )
        val publisher = ThirdPartyDataPublisher(
            api, dao, connectivity, NetworkErrorHandler(ConfigModule.createRequestErrorAdapter(moshi)), LogLimiter
        )

        // Publishing is driven by connectivity, so nothing is sent until this subscription exists.
        val publishing = publisher.observeConnectivity().subscribe()
        // Ends when no pending rows remain, and times out after 10 seconds if the row is never
        // removed.
        dao.pending().filter { it.isEmpty() }.timeout(10, TimeUnit.SECONDS).blockingFirst()
        publishing.dispose()
        // Exactly one POST, carrying the row's id, date and data.
        assertEquals(
            listOf("POST /tpd/usage null {\"id\":\"usage-1\",\"date\":\"1970-01-01T00:00:01.000Z\",\"data\":{\"provider-1\":{\"segments\":[\"1\",\"2\"]}}}"),
            server.received()
        )
    }
}
