/*
 * Checks how MigratedStateSynchroniser moves a migrated user and state pair into the external
 * store, with an in-memory LazyValue on each side.
 */
package app.state.sync

import app.logging.LazyValue
import org.junit.Assert.assertEquals
import org.junit.Test

class MigratedStateSynchroniserTest {
    private class Stored(private var value: Pair<String, String>?) : LazyValue<Pair<String, String>> {
        override val key = "key"
        override fun get() = value
        override fun set(value: Pair<String, String>?) { this.value = value }
        override fun rawValue() = value?.toString()
    }

    @Test
    fun migratedStateGoesToTheExternalStoreUnlessItHoldsOneForTheSameUser() {
        // The external store holds state for another user, u-0, so the migrated pair replaces it
        // and the migrated value is cleared.
        val migrated = Stored("u-1" to "{\"a\":1}")
        val external = Stored("u-0" to "{}")
        MigratedStateSynchroniser(migrated, external).synchronise().blockingAwait()
        assertEquals("u-1" to "{\"a\":1}", external.get())
        assertEquals(null, migrated.get())

        // Both sides hold u-1 here, so the external store keeps its own state.
        val newer = Stored("u-1" to "{\"b\":2}")
        MigratedStateSynchroniser(Stored("u-1" to "{\"a\":1}"), newer).synchronise().blockingAwait()
        assertEquals("u-1" to "{\"b\":2}", newer.get())
    }
}
