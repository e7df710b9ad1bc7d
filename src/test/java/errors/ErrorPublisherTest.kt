package errors

import androidx.room.Room
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import com.welredor.android.common.room.WelredorDb
import com.welredor.android.internal.errorreporting.api.ErrorsApi
import com.welredor.api.StandInApiServer
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import logging.LogLimiter
import network.NetworkErrorHandler
import okhttp3.OkHttpClient
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory
import welredor.ConfigModule

@RunWith(RobolectricTestRunner::class)
class ErrorPublisherTest {
    private val server = StandInApiServer(0, "stubs/welredor-api/settings.properties")

    @After
    fun stop() = server.stop()

    @Test
    fun publishesTheStoredErrorsAndDeletesThem() = runBlocking {
        val db = Room.inMemoryDatabaseBuilder(RuntimeEnvironment.getApplication(), WelredorDb::class.java)
            .allowMainThreadQueries().build()
        // The row is written by raw SQL so that its time, message and null stack trace are exactly
        // what the expected request body shows.
        db.openHelper.writableDatabase.execSQL(
            "INSERT INTO errors (time, message, stackTrace) VALUES (1000, 'Error fetching configuration', NULL)"
        )
        val moshi = Moshi.Builder().add(KotlinJsonAdapterFactory()).build()
        val api = Retrofit.Builder().baseUrl("http://127.0.0.1:${server.port()}/").client(OkHttpClient())
            .addConverterFactory(MoshiConverterFactory.create(moshi)).build().create(ErrorsApi::class.java)
        val publisher = ErrorPublisher(
            db.errorDao(), api, NetworkErrorHandler(ConfigModule.createRequestErrorAdapter(moshi)), LogLimiter
        )

        val publishing = launch(Dispatchers.IO) { publisher.publishErrors() }
        // The publishing coroutine is cancelled once the list is empty; if that takes more than
        // ten seconds, the timeout fails the test.
        withTimeout(10_000) { db.errorDao().unpublishedErrors().first { it.isEmpty() } }
        publishing.cancel()
        assertEquals(
            listOf("POST /errors null [{\"time\":1000,\"message\":\"Error fetching configuration\"}]"),
            server.received()
        )
        db.close()
    }
}
