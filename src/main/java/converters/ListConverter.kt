/*
 * Converts string lists to and from JSON text with one Moshi adapter.
 */
package converters

import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

/**
 * Stores a list of strings as JSON text; null stays null both ways.
 */
object ListConverter {

    /**
     * Built once and shared by both methods; the parameterized type gives Moshi the String element
     * type.
     */
    private val adapter = Moshi.Builder().build()
        .adapter<List<String>>(Types.newParameterizedType(List::class.java, String::class.java))

    fun toJson(list: List<String>?): String? = list?.let(adapter::toJson)

    fun fromJson(json: String?): List<String>? = json?.let(adapter::fromJson)
}
