/*
 * Each variant answers cleared and isEmpty itself, and the two Limit variants defer to Limit.
 */
package app.aggregate

/**
 * Payload of a [FilterGroup]: a list of endpoints, or a group of child states keyed by numbers
 * ([Counter]) or by text ([Register]) under a [Limit].
 */
sealed interface FilterTree {

    /** The same payload with removed entries dropped: trailing empty endpoints, removed child states. */
    fun cleared(): FilterTree

    fun isEmpty(): Boolean

    data class Items(val elements: List<Endpoint>) : FilterTree {
        /**
         * Only the tail is dropped, so [A, Unbounded, Unbounded] becomes [A] while [Unbounded, A]
         * is kept whole.
         */
        override fun cleared(): FilterTree = Items(elements.dropLastWhile { it is Endpoint.UnboundedEndpoint })

        /**
         * Checks the list as it is, so [Unbounded] counts as not empty until it is cleared.
         */
        override fun isEmpty(): Boolean = elements.isEmpty()
    }

    data class Counter(val value: Limit) : FilterTree {
        override fun cleared(): FilterTree = Counter(value.normalize())

        override fun isEmpty(): Boolean = value.isEmpty()
    }

    data class Register(val value: Limit) : FilterTree {
        override fun cleared(): FilterTree = Register(value.normalize())

        override fun isEmpty(): Boolean = value.isEmpty()
    }
}
