/*
 * Converts a ContextualState to and from a JSON object with the keys cohorts, activations,
 * contextual_data and requires_segmentation, passing each value to a Moshi adapter for its type
 * that is built once in the constructor. Reading collects the fields into locals and then builds
 * the object in one of two ways: a direct constructor call when requires_segmentation was present,
 * or a cached reflective constructor that lets the class supply its own default for that flag.
 * Writing emits the four keys in a fixed order.
 */
package com.welredor.android.event.api.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

internal class ContextualStateJsonAdapter(
    moshi: Moshi
) : JsonAdapter<ContextualState>() {
    /**
     * The position of each name here is the number selectName returns in fromJson, so any key that
     * is added or moved needs its matching branch there.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("cohorts", "activations",
            "contextual_data", "requires_segmentation")

    private val nullableListOfStringAdapter: JsonAdapter<List<String>?> =
            moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java),
            emptySet(), "cohorts")

    private val nullableMapOfStringListOfStringAdapter:
            JsonAdapter<Map<String, List<String>>?> =
            moshi.adapter(Types.newParameterizedType(Map::class.java, String::class.java,
            Types.newParameterizedType(List::class.java, String::class.java)), emptySet(),
            "activations")

    private val nullableMapOfStringNullableAnyAdapter: JsonAdapter<Map<String, Any>?> =
            moshi.adapter(Types.newParameterizedType(Map::class.java, String::class.java,
            Any::class.java), emptySet(), "contextualData")

    private val booleanAdapter: JsonAdapter<Boolean> =
            moshi.adapter(Boolean::class.java, emptySet(), "requiresSegmentation")

    /**
     * Caches the default-argument constructor found by reflection; it is volatile so other threads
     * see the stored value, and concurrent first calls may each do the lookup.
     */
    @Volatile
    private var constructorRef:
            Constructor<ContextualState>? = null

    override fun toString(): String = buildString(37) {
            append("GeneratedJsonAdapter(").append("ContextualState").append(')') }

    override fun fromJson(reader: JsonReader): ContextualState {
        var cohorts: List<String>? = null
        var activations: Map<String, List<String>>? = null
        var contextualData: Map<String, Any>? = null
        // This false is only a placeholder: when the key is absent, the mask makes the constructor
        // ignore it.
        var requiresSegmentation: Boolean? = false
        // Bit 3 stands for requiresSegmentation, the fourth constructor parameter, and a set bit
        // means its value was not read.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // cohorts
                    cohorts = nullableListOfStringAdapter.fromJson(reader)
                }
                1 -> {
                    // activations
                    activations = nullableMapOfStringListOfStringAdapter.fromJson(reader)
                }
                2 -> {
                    // contextual_data
                    contextualData = nullableMapOfStringNullableAnyAdapter.fromJson(reader)
                }
                // A JSON null here throws, while a null for any of the other three keys is
                // accepted and stored.
                3 -> {
                    // requires_segmentation
                    requiresSegmentation = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("requiresSegmentation", "requires_segmentation", reader)
                    mask0 = mask0 and 0x8.inv()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Starting from -1 and clearing bit 3 gives 0xfffffff7, so this branch runs exactly when
        // requires_segmentation was read, and the non-null assertion below cannot fail.
        if (mask0 == 0xfffffff7.toInt()) {
            // Single-call constructor
            return ContextualState(
                cohorts = cohorts,
                activations = activations,
                contextualData = contextualData,
                requiresSegmentation = requiresSegmentation!!
            )
        }
        // This path runs when the key was absent and mask0 is still -1; the Kotlin
        // default-argument constructor takes the values, the mask and a null marker, and bit 3
        // being set makes it use the declared default for requiresSegmentation.
        @Suppress("UNCHECKED_CAST")
        val localConstructor = constructorRef ?:
                ContextualState::class.java.getDeclaredConstructor(
                List::class.java,
                Map::class.java,
                Map::class.java,
                Boolean::class.javaPrimitiveType,
                Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER
            ).also { constructorRef = it }
        return localConstructor.newInstance(
            cohorts,
            activations,
            contextualData,
            requiresSegmentation,
            mask0,
            null
        )
    }

    /**
     * Every key is written even when its value is null; whether those nulls reach the output
     * depends on the writer's serializeNulls setting.
     */
    override fun toJson(writer: JsonWriter, value_: ContextualState?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("cohorts")
        nullableListOfStringAdapter.toJson(writer, value_.cohorts)
        writer.name("activations")
        nullableMapOfStringListOfStringAdapter.toJson(writer, value_.activations)
        writer.name("contextual_data")
        nullableMapOfStringNullableAnyAdapter.toJson(writer, value_.contextualData)
        writer.name("requires_segmentation")
        booleanAdapter.toJson(writer, value_.requiresSegmentation)
        writer.endObject()
    }
}
