/*
 * Wraps an ordered string-keyed map. Instances are made only through Builder, from, merge or the
 * companion helpers, and each of these puts its values into a new map, so a built instance does
 * not change when its builder does. toMap turns nested instances into plain maps for display,
 * while toMutableMap keeps them as they are. merge and from are the helpers the trackers use to
 * add values such as durations and engaged times.
 */
package com.welredor.android

import java.time.format.DateTimeFormatter

/**
 * The properties of an event: string keys to strings, string lists, nested properties or lists of
 * them. Built with [Builder], whose calls change the builder itself and return it. A value that is
 * one of the enrichment keys below is replaced by what the SDK's look-ups give when the event is
 * tracked.
 */
class EventProperties private constructor(private val properties: Map<String, Any>) {

    class Builder {
        /**
         * Internal so that toBuilder can seed a new builder. Insertion order is kept, and setting
         * a key again replaces its value without moving the key.
         */
        internal val properties = LinkedHashMap<String, Any>()

        fun with(key: String, value: String): Builder = apply { properties[key] = value }

        fun with(key: String, value: EventProperties): Builder = apply { properties[key] = value }

        /**
         * Copied with toList, so later changes to the caller's list do not reach the properties.
         */
        fun withStrings(key: String, values: List<String>): Builder = apply { properties[key] = values.toList() }

        fun withEventProperties(key: String, values: List<EventProperties>): Builder =
            apply { properties[key] = values.toList() }

        /**
         * Copied, so further calls on this builder leave the built instance unchanged.
         */
        fun build(): EventProperties = EventProperties(LinkedHashMap(properties))
    }

    /** A builder that starts with these properties. */
    fun toBuilder(): Builder = Builder().also { it.properties.putAll(properties) }

    /** The properties as they were built, nested properties included; a new map each call. */
    fun toMutableMap(): MutableMap<String, Any> = LinkedHashMap(properties)

    override fun toString(): String = toMap().toString()

    /** The properties as plain values: nested properties become maps, in lists too. */
    internal fun toMap(): Map<String, Any?> = properties.mapValues { (_, value) -> plain(value) }

    /**
     * Recurses, so lists of nested properties become lists of maps at any depth.
     */
    private fun plain(value: Any?): Any? = when (value) {
        is EventProperties -> value.toMap()
        is List<*> -> value.map(::plain)
        else -> value
    }

    /**
     * Merging {a=1, b=2} with {b=3} gives {a=1, b=3}, and the keys keep their order from the first
     * instance. If one argument is null, the result is a copy of the other. from with a repeated
     * key keeps the value of the later pair.
     */
    companion object {
        /**
         * The backslash stops Kotlin from reading the dollar sign as a string template, so each
         * value starts with a literal dollar sign.
         */
        const val IP_ADDRESS = "\$ip_address"
        const val GEO_INFO = "\$ip_geo_info"
        const val ISP_INFO = "\$ip_isp_info"
        const val WATSON_CONCEPTS = "\$watson_concepts"
        const val WATSON_TAXONOMY = "\$watson_taxonomy"
        const val WATSON_KEYWORDS = "\$watson_keywords"
        const val WATSON_CLASSIFICATIONS = "\$watson_classifications"
        const val WATSON_EMOTION = "\$watson_emotion"
        const val WATSON_SENTIMENT = "\$watson_sentiment"
        const val WATSON_CLASSIFICATION_LABELS = "\$watson_classification_labels"
        const val WATSON_TAXONOMY_LABELS = "\$watson_taxonomy_labels"

        /** The local time as the trackers give it in "local_time", with its offset. */
        fun localTimeFormatter(): DateTimeFormatter = DateTimeFormatter.ISO_OFFSET_DATE_TIME

        /** The properties of both, the second's value winning on a shared key; null when both are. */
        fun merge(first: EventProperties?, second: EventProperties?): EventProperties? =
            if (first == null && second == null) null
            else EventProperties(LinkedHashMap(first?.properties.orEmpty() + second?.properties.orEmpty()))

        /** Properties of the given values, in the given order. */
        fun from(vararg properties: Pair<String, Any>): EventProperties = EventProperties(linkedMapOf(*properties))
    }
}
