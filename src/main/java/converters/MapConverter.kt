/*
 * Converts string-keyed maps to and from JSON text through one shared Moshi adapter.
 */
package converters

import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory

/**
 * Stores a property map as JSON text, Kotlin values (such as the client info) included; null stays
 * null both ways. Numbers come back as Double.
 */
object MapConverter {

    /**
     * KotlinJsonAdapterFactory lets Moshi write Kotlin class values by reflection; reading into
     * Any gives back plain JSON types such as maps, lists, strings, Doubles and booleans, not
     * those classes.
     */
    private val adapter = Moshi.Builder().add(KotlinJsonAdapterFactory()).build()
        .adapter<Map<String, Any?>>(Types.newParameterizedType(Map::class.java, String::class.java, Any::class.java))

    fun toJson(map: Map<String, Any?>?): String? = map?.let(adapter::toJson)

    fun fromJson(json: String?): Map<String, Any?>? = json?.let(adapter::fromJson)
}
