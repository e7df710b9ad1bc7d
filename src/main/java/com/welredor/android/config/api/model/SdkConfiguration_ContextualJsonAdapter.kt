/*
 * Decodes and encodes SdkConfiguration.Contextual, an object with two boolean keys,
 * segmentation_enabled and enrichment_enabled. Reading tracks the keys it has seen in a bitmask.
 * When both appear the primary constructor runs; otherwise a defaults constructor, looked up once
 * by reflection, takes the mask so missing keys keep their declared defaults. Writing always emits
 * both keys.
 */
package com.welredor.android.config.api.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * Moshi adapter for [SdkConfiguration.Contextual]; falls back to the synthetic
 * default-arguments constructor when some fields are absent.
 */
@Suppress(
    "warnings",
    "checkstyle:RedundantGetter",
    "checkstyle:RedundantIfStatement",
)
internal class SdkConfiguration_ContextualJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<SdkConfiguration.Contextual>() {
    private val options: JsonReader.Options =
        JsonReader.Options.of("segmentation_enabled", "enrichment_enabled")

    /**
     * One Boolean adapter serves both keys, since they share a type.
     */
    private val booleanAdapter: JsonAdapter<Boolean> =
        moshi.adapter(Boolean::class.javaPrimitiveType, emptySet(), "segmentationEnabled")

    @Volatile
    private var constructorRef: Constructor<SdkConfiguration.Contextual>? = null

    override fun fromJson(reader: JsonReader): SdkConfiguration.Contextual {
        // false is only a placeholder: when the key is absent its bit stays set, and the defaults
        // constructor uses the declared default instead.
        var segmentationEnabled: Boolean? = false
        var enrichmentEnabled: Boolean? = false
        // Bit 0 marks segmentation_enabled as absent and bit 1 marks enrichment_enabled; starting
        // at -1 sets all bits, and each key read clears its own bit.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown keys and their values are skipped, so extra fields don't fail the
                    // read.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    segmentationEnabled = booleanAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull(
                            "segmentationEnabled",
                            "segmentation_enabled",
                            reader,
                        )
                    mask0 = mask0 and (0x00000001).inv()
                }
                1 -> {
                    enrichmentEnabled =
                        booleanAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull(
                                "enrichmentEnabled",
                                "enrichment_enabled",
                                reader,
                            )
                    mask0 = mask0 and (0x00000002).inv()
                }
            }
        }
        reader.endObject()
        // -1 with bits 0 and 1 cleared is -4, meaning both keys were read, so the non-null casts
        // hold.
        if (mask0 == -4) {
            return SdkConfiguration.Contextual(
                segmentationEnabled = segmentationEnabled as Boolean,
                enrichmentEnabled = enrichmentEnabled as Boolean,
            )
        }
        var localConstructor: Constructor<SdkConfiguration.Contextual>? = constructorRef
        if (localConstructor == null) {
            // The parameter list mirrors the Kotlin default-arguments constructor: the two fields,
            // then an Int mask, then the marker type.
            localConstructor = SdkConfiguration.Contextual::class.java.getDeclaredConstructor(
                Boolean::class.javaPrimitiveType,
                Boolean::class.javaPrimitiveType,
                Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER,
            ).also { constructorRef = it }
        }
        // Example: an object with only enrichment_enabled leaves mask0 at -3 with bit 0 still set,
        // so segmentationEnabled takes its default; null fills the marker slot.
        return localConstructor.newInstance(
            segmentationEnabled,
            enrichmentEnabled,
            mask0,
            null,
        )
    }

    override fun toJson(writer: JsonWriter, contextual: SdkConfiguration.Contextual?) {
        if (contextual == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("segmentation_enabled")
        booleanAdapter.toJson(writer, contextual.segmentationEnabled)
        writer.name("enrichment_enabled")
        booleanAdapter.toJson(writer, contextual.enrichmentEnabled)
        writer.endObject()
    }

    override fun toString(): String = buildString(49) {
        append("GeneratedJsonAdapter(").append("SdkConfiguration.Contextual").append(')')
    }
}
