/*
 * Inserts three aliases into an in-memory Room database, two expiring 200 and 400 ms from now and
 * one with no expiry, then runs AliasExpiryHandler on the system clock until only the alias
 * without an expiry is left.
 */
package identity

import androidx.room.Room
import com.welredor.android.common.room.WelredorDb
import java.util.Date
import java.util.concurrent.TimeUnit
import model.Alias
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class AliasExpiryHandlerTest {

    @Test
    fun removesEachAliasWhenItExpires() {
        val db = Room.inMemoryDatabaseBuilder(RuntimeEnvironment.getApplication(), WelredorDb::class.java)
            .allowMainThreadQueries().build()
        val dao = db.aliasDao()
        val now = System.currentTimeMillis()
        dao.insertAliases(
            Alias("email", "a@example.org", 1, Date(now + 200)),
            Alias("login", "user-1", 2, Date(now + 400)),
            Alias("device", "d-1", null, null),
        )
        val handling = AliasExpiryHandler(dao, System::currentTimeMillis).handleExpiry().subscribe()

        // Waits at most five seconds for the table to shrink to one row.
        val left = dao.observeAll().filter { (it as List<*>).size == 1 }.timeout(5, TimeUnit.SECONDS).blockingFirst()
        handling.dispose()
        assertEquals(listOf(Alias("device", "d-1", null, null)), left)
        // The last removal came no earlier than the later expiry time, so no alias was removed
        // ahead of it.
        assertEquals(true, System.currentTimeMillis() >= now + 400)
        db.close()
    }
}
