/*
 * Tests that EventPurger, while subscribed, trims the event table to the configured cache limit by
 * keeping the newest events. A config provider emits a limit of 2. Three events are stored before
 * the purge starts and a fourth afterwards, and the test waits on the DAO's count to see each trim
 * take effect.
 */
package events

import androidx.room.Room
import com.welredor.android.common.room.WelredorDb
import com.welredor.android.config.api.model.SdkConfiguration
import config.ConfigProvider
import io.reactivex.Observable
import java.util.Date
import java.util.concurrent.TimeUnit
import model.AnalyticsEvent2
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class EventPurgerTest {

    /**
     * Events differ only in name and time; the time in milliseconds decides which are the newest.
     */
    private fun event(name: String, time: Long) =
        AnalyticsEvent2(0, "u-1", name, Date(time), "s-1", null, emptyList(), emptyMap(), "UNPUBLISHED")

    @Test
    fun keepsTheNewestEventsWithinTheCacheLimitWhileRunning() {
        val db = Room.inMemoryDatabaseBuilder(RuntimeEnvironment.getApplication(), WelredorDb::class.java)
            .allowMainThreadQueries().build()
        val dao = db.eventDao()
        dao.insertEvents(event("a", 1000), event("b", 2000), event("c", 3000))
        val config = object : ConfigProvider {
            override fun configuration() = Observable.just(
                SdkConfiguration(id = "ws", eventsCacheSizeLimitEnabled = true, eventsCacheSizeLimit = 2)
            )
        }
        val purging = EventPurger(dao, config).purgeEvents().subscribe()
        dao.observeCountAllOrNull().filter { it == 2 }.timeout(5, TimeUnit.SECONDS).blockingFirst()

        // Inserting d while the purge is still subscribed brings the count back to 3; the purge
        // must drop b, leaving the two newest, c and d.
        dao.insertEvents(event("d", 4000))
        val left = dao.observeCountAllOrNull().filter { it == 2 }.timeout(5, TimeUnit.SECONDS)
            .flatMapSingle { dao.observeEventsByUser("u-1") }.blockingFirst()
        purging.dispose()
        assertEquals(listOf("c", "d"), left.map { it.name })
        db.close()
    }
}
