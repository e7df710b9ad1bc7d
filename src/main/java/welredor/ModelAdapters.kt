/*
 * Holds hand-written Moshi conversions for three model shapes: lookalike model entries,
 * parameterized Pair values and device architectures. ModelAdapter and ModelTypeAdapter are
 * annotation-based adapter objects. ModelFactoryAdapter is a factory that builds a Pair adapter
 * from the adapters Moshi already has for the pair's two types.
 */
package welredor

import com.squareup.moshi.FromJson
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.ToJson
import com.squareup.moshi.Types
import com.welredor.android.device.DeviceArchitecture
import com.welredor.android.engine.model.LookalikeData
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type

// The adapters NetworkModule.createMoshi registers ahead of the reflective fallback, for the
// models that reflection can't build.

/**
 * A lookalike model's score as text, whether the API sends it as a string or a number.
 */
object ModelAdapter {
    /**
     * Writes both fields as JSON strings, so a score that was read from a number is written back
     * as text.
     */
    @ToJson
    fun toJson(writer: JsonWriter, model: LookalikeData.Model) {
        writer.beginObject().name("id").value(model.id).name("score").value(model.score).endObject()
    }

    /**
     * nextString also accepts a number token, so "score": 0.75 reads as "0.75". A missing field
     * becomes an empty string, unknown keys are skipped, and a JSON null fails the read.
     */
    @FromJson
    fun fromJson(reader: JsonReader): LookalikeData.Model {
        var id: String? = null
        var score: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.nextName()) {
                "id" -> id = reader.nextString()
                "score" -> score = reader.nextString()
                else -> reader.skipValue()
            }
        }
        reader.endObject()
        return LookalikeData.Model(id ?: "", score ?: "")
    }
}

/**
 * Kotlin's Pair, which stored values such as the query states (key, states) use, as
 * {"first": .., "second": ..}.
 */
object ModelFactoryAdapter : JsonAdapter.Factory {
    override fun create(type: Type, annotations: Set<Annotation>, moshi: Moshi): JsonAdapter<*>? {
        // Returning null lets Moshi try the next factory, so annotated, raw and non-Pair types are
        // left to other adapters.
        if (annotations.isNotEmpty() || Types.getRawType(type) != Pair::class.java || type !is ParameterizedType) {
            return null
        }
        // The two element adapters are looked up once per Pair type, not once per value.
        val first = moshi.adapter<Any?>(type.actualTypeArguments[0])
        val second = moshi.adapter<Any?>(type.actualTypeArguments[1])
        return object : JsonAdapter<Pair<Any?, Any?>>() {
            override fun toJson(writer: JsonWriter, value: Pair<Any?, Any?>?) {
                if (value == null) {
                    writer.nullValue()
                    return
                }
                writer.beginObject()
                writer.name("first")
                first.toJson(writer, value.first)
                writer.name("second")
                second.toJson(writer, value.second)
                writer.endObject()
            }

            // A missing key leaves that side null, so {"first": "k"} reads as (k, null). Keys
            // other than first and second are skipped.
            override fun fromJson(reader: JsonReader): Pair<Any?, Any?>? {
                var a: Any? = null
                var b: Any? = null
                reader.beginObject()
                while (reader.hasNext()) {
                    when (reader.nextName()) {
                        "first" -> a = first.fromJson(reader)
                        "second" -> b = second.fromJson(reader)
                        else -> reader.skipValue()
                    }
                }
                reader.endObject()
                return Pair(a, b)
            }
        }.nullSafe()
    }
}

/**
 * A device architecture as its ABI name; the named architectures are objects, which reflection
 * can't create.
 */
object ModelTypeAdapter {
    @ToJson
    fun toJson(architecture: DeviceArchitecture): String = architecture.value

    /**
     * The four named architectures match by exact value. Any other string becomes Unknown holding
     * that string instead of failing.
     */
    @FromJson
    fun fromJson(value: String): DeviceArchitecture =
        listOf(DeviceArchitecture.Arm32, DeviceArchitecture.Arm64, DeviceArchitecture.X86_32, DeviceArchitecture.X86_64)
            .firstOrNull { it.value == value } ?: DeviceArchitecture.Unknown(value)
}
