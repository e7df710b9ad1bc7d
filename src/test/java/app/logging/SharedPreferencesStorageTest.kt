/*
 * Checks that constructing SharedPreferencesStorage for ws rewrites the preferences file it finds
 * into the version 54 layout. userId is kept, configuration is removed and version becomes 54,
 * whether the stored version was absent, older or newer.
 */
package app.logging

import android.content.Context
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class SharedPreferencesStorageTest {
    private val context: Context = RuntimeEnvironment.getApplication()
    private val moshi = Moshi.Builder().add(KotlinJsonAdapterFactory()).build()

    /**
     * Clears the preferences file the storage reads, writes the given entries, and writes the
     * version only when one is given; commit is synchronous, so the storage sees them at
     * construction.
     */
    private fun storedBefore(version: Int?, vararg entries: Pair<String, String>) =
        context.getSharedPreferences("welredor-ws", Context.MODE_PRIVATE).edit().clear().apply {
            version?.let { putInt("version", it) }
            entries.forEach { (key, value) -> putString(key, value) }
        }.commit()

    private fun prefs() = context.getSharedPreferences("welredor-ws", Context.MODE_PRIVATE).all

    @Test
    fun migratesOlderLayoutsToVersion54() {
        storedBefore(null, "userId" to "u1", "configuration" to "{}")
        SharedPreferencesStorage("ws", context, moshi)
        assertEquals(mapOf("userId" to "u1", "version" to 54), prefs())

        storedBefore(20, "userId" to "u1", "configuration" to "{}")
        SharedPreferencesStorage("ws", context, moshi)
        assertEquals(mapOf("userId" to "u1", "version" to 54), prefs())

        // A stored version above 54 is also set back to 54 with configuration dropped, so newer
        // numbers are not skipped.
        storedBefore(60, "userId" to "u1", "configuration" to "{}")
        SharedPreferencesStorage("ws", context, moshi)
        assertEquals(mapOf("userId" to "u1", "version" to 54), prefs())
    }
}
