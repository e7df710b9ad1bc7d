/*
 * Checks that the Moshi built by NetworkModule writes a Pair of a string and a string list as an
 * object with "first" and "second" fields, and reads it back equal.
 */
package welredor

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Types
import org.junit.Assert.assertEquals
import org.junit.Test

class ModelAdaptersTest {
    @Test
    fun storedPairsRoundTripThroughTheSdksMoshi() {
        val moshi = NetworkModule("http://127.0.0.1/", "http://127.0.0.1/", "key", "ws").createMoshi()
        // The full parameterized type lets Moshi pick the adapter for Pair<String, List<String>>.
        val adapter: JsonAdapter<Pair<String, List<String>>> = moshi.adapter(
            Types.newParameterizedType(Pair::class.java, String::class.java,
                Types.newParameterizedType(List::class.java, String::class.java))
        )
        val json = adapter.toJson(Pair("user-1", listOf("a", "b")))
        // The expected JSON fixes both the field names and their order.
        assertEquals("""{"first":"user-1","second":["a","b"]}""", json)
        assertEquals(Pair("user-1", listOf("a", "b")), adapter.fromJson(json))
    }
}
