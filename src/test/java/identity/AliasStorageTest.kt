/*
 * Runs AliasStorage against a local HTTP server and an in-memory Room database, with the device's
 * user id held in memory as "user-1". Two aliases are added and stored, then publishAliases posts
 * them to /identify. The server has already been told that the login alias belongs to "user-2", so
 * its reply switches the stored user id, and the test waits for that switch. The last request must
 * carry user-1 and the email alias with priority 1 ahead of the login alias, which has none.
 */
package identity

import androidx.room.Room
import app.logging.LazyValue
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import com.welredor.android.common.moshi.DateAdapter
import com.welredor.android.common.room.WelredorDb
import com.welredor.android.identify.api.IdentifyApi
import com.welredor.android.identify.api.model.IdentifyBody
import com.welredor.api.StandInApiServer
import debug.TrackerAction
import errors.ErrorReporter
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import logging.LogLimiter
import okhttp3.OkHttpClient
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.moshi.MoshiConverterFactory

@RunWith(RobolectricTestRunner::class)
class AliasStorageTest {
    @Test
    fun identifiesWithTheDevicesUserIdAndAnAliasWithoutPriorityLast() {
        val server = StandInApiServer(0, "stubs/welredor-api/settings.properties")
        val db = Room.inMemoryDatabaseBuilder(RuntimeEnvironment.getApplication(), WelredorDb::class.java)
            .allowMainThreadQueries().build()
        // Targets the port the server reports, since it was started with 0.
        val api = Retrofit.Builder().baseUrl("http://127.0.0.1:${server.port()}/").client(OkHttpClient())
            .addConverterFactory(MoshiConverterFactory.create(Moshi.Builder().add(DateAdapter).add(KotlinJsonAdapterFactory()).build()))
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create()).build().create(IdentifyApi::class.java)
        // Keeps the id in memory, starting at "user-1", so a change made through users can be seen
        // at once.
        val stored = object : LazyValue<String> {
            var value: String? = "user-1"
            override val key = "userId"
            override fun get() = value
            override fun set(value: String?) {
                this.value = value
            }
            override fun rawValue() = value
        }
        val users = UserIdStorage(stored)
        val reporter = object : ErrorReporter {
            override fun report(message: String, error: Throwable?) = Unit
        }
        val storage = AliasStorage.create(
            db.aliasDao(), reporter, LogLimiter, object : TrackerAction {}, CoroutineScope(Dispatchers.IO), api, users,
            System::currentTimeMillis,
        )
        // The API knows the login as another user's; its answer ends the wait below.
        api.identify(IdentifyBody("user-2", listOf(IdentifyBody.AliasBody("login", "l-1", null, null)))).blockingGet()
        // The adds are not awaited here; the wait below holds until both rows exist before
        // anything is published.
        storage.add("l-1", "login", null, null)
        storage.add("a@example.org", "email", 1, null)
        db.aliasDao().observeAll().filter { (it as List<*>).size == 2 }.timeout(5, TimeUnit.SECONDS).blockingFirst()

        val publishing = storage.publishAliases().subscribe()
        // Ends as soon as the reply has set user-2, failing after ten seconds.
        users.observable.filter { it == "user-2" }.timeout(10, TimeUnit.SECONDS).blockingFirst()
        publishing.dispose()
        val sent = server.received().last()
        // Fields left null are absent from the body, and the id sent is still user-1, the one held
        // before the reply.
        assertEquals(
            "POST /identify null {\"id\":\"user-1\",\"aliases\":[{\"tag\":\"email\",\"id\":\"a@example.org\",\"priority\":1},{\"tag\":\"login\",\"id\":\"l-1\"}]}",
            sent,
        )
        server.stop()
        db.close()
    }
}
