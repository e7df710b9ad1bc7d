/*
 * Decodes and encodes SdkConfiguration.ClassificationModels from an object with is_enabled and
 * debounce_ms keys. While reading, a bitmask records which keys were seen. With both keys present
 * the primary constructor is called directly; otherwise a defaults constructor found by reflection
 * receives the mask, so absent fields keep their declared defaults. Writing always emits both
 * keys.
 */
package com.welredor.android.config.api.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * Moshi adapter for [SdkConfiguration.ClassificationModels]; falls back to the synthetic
 * default-arguments constructor when some fields are absent.
 */
@Suppress(
    "warnings",
    "checkstyle:RedundantGetter",
    "checkstyle:RedundantIfStatement",
)
internal class SdkConfiguration_ClassificationModelsJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<SdkConfiguration.ClassificationModels>() {
    /**
     * Key order here fixes the indices that selectName returns below, so 0 is is_enabled and 1 is
     * debounce_ms.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("is_enabled", "debounce_ms")

    private val booleanAdapter: JsonAdapter<Boolean> =
        moshi.adapter(Boolean::class.javaPrimitiveType, emptySet(), "isEnabled")
    private val longAdapter: JsonAdapter<Long> =
        moshi.adapter(Long::class.javaPrimitiveType, emptySet(), "debounceMs")

    /**
     * Caches the reflective constructor lookup across calls, and Volatile makes a stored value
     * visible to other threads.
     */
    @Volatile
    private var constructorRef: Constructor<SdkConfiguration.ClassificationModels>? = null

    override fun fromJson(reader: JsonReader): SdkConfiguration.ClassificationModels {
        var isEnabled: Boolean? = false
        var debounceMs: Long? = 0L
        // Starting at -1 sets every bit, so each parameter counts as absent; reading a key clears
        // its bit, bit 0 for is_enabled and bit 1 for debounce_ms.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }

                0 -> {
                    isEnabled = booleanAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("isEnabled", "is_enabled", reader)
                    mask0 = mask0 and (0x00000001).inv()
                }

                1 -> {
                    debounceMs =
                        longAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("debounceMs", "debounce_ms", reader)
                    mask0 = mask0 and (0x00000002).inv()
                }
            }
        }
        reader.endObject()
        // -4 is -1 with bits 0 and 1 cleared, so both keys were read and the non-null casts hold.
        if (mask0 == -4) {
            return SdkConfiguration.ClassificationModels(
                isEnabled = isEnabled as Boolean,
                debounceMs = debounceMs as Long,
            )
        }
        var localConstructor: Constructor<SdkConfiguration.ClassificationModels>? = constructorRef
        if (localConstructor == null) {
            localConstructor = SdkConfiguration.ClassificationModels::class.java.getDeclaredConstructor(
                Boolean::class.javaPrimitiveType,
                Long::class.javaPrimitiveType,
                Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER,
            ).also { constructorRef = it }
        }
        // Example: if only is_enabled was read, mask0 is -2 and bit 1 stays set, so the
        // constructor substitutes the default for debounceMs; the trailing null fills the marker
        // parameter.
        return localConstructor.newInstance(
            isEnabled,
            debounceMs,
            mask0,
            null,
        )
    }

    override fun toJson(writer: JsonWriter, models: SdkConfiguration.ClassificationModels?) {
        if (models == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("is_enabled")
        booleanAdapter.toJson(writer, models.isEnabled)
        writer.name("debounce_ms")
        longAdapter.toJson(writer, models.debounceMs)
        writer.endObject()
    }

    override fun toString(): String = buildString(59) {
        append("GeneratedJsonAdapter(").append("SdkConfiguration.ClassificationModels").append(')')
    }
}
