package com.welredor.android

/**
 * The properties of an event: string keys to strings, string lists, nested properties or lists of
 * them. Built with [Builder], whose calls change the builder itself and return it.
 */
class EventProperties private constructor(private val properties: Map<String, Any>) {

    class Builder {
        private val properties = LinkedHashMap<String, Any>()

        fun with(key: String, value: String): Builder = apply { properties[key] = value }

        fun with(key: String, value: EventProperties): Builder = apply { properties[key] = value }

        fun withStrings(key: String, values: List<String>): Builder = apply { properties[key] = values.toList() }

        fun withEventProperties(key: String, values: List<EventProperties>): Builder =
            apply { properties[key] = values.toList() }

        fun build(): EventProperties = EventProperties(LinkedHashMap(properties))
    }

    /** The properties as plain values: nested properties become maps, in lists too. */
    internal fun toMap(): Map<String, Any?> = properties.mapValues { (_, value) -> plain(value) }

    private fun plain(value: Any?): Any? = when (value) {
        is EventProperties -> value.toMap()
        is List<*> -> value.map(::plain)
        else -> value
    }
}
