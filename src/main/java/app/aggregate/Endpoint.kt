/*
 * Models one end of a range as a concrete value, no bound, or an error message. Two comparators
 * rank these kinds in opposite directions, and the aggregations use them to compare endpoints and
 * lists. merge resolves a pair of endpoints: it applies MaxAggregation rules first, then lets two
 * values combine through a supplied function while errors and unbounded ends pass through.
 * mergeWith wraps that function's result as a value.
 */
package app.aggregate

@Suppress("UNCHECKED_CAST")
sealed interface Endpoint {
    /**
     * Holds v for a ValueEndpoint and null for the other two kinds.
     */
    val value: Any?

    fun map(f: (Any) -> Any): Endpoint

    object UnboundedEndpoint : Endpoint {
        override fun map(f: (Any) -> Any): Endpoint = EndpointUtil.map(this, f)

        override val value: Nothing?
            get() = EndpointUtil.valueOrNull(this) as Nothing?
    }

    data class ValueEndpoint(
        val v: Any,
    ) : Endpoint {
        override fun map(f: (Any) -> Any): Endpoint = EndpointUtil.map(this, f)

        override val value: Any?
            get() = EndpointUtil.valueOrNull(this)

        override fun toString(): String = "Value(v=$v)"
    }

    data class ErrorEndpoint(
        val error: String,
    ) : Endpoint {
        override fun map(f: (Any) -> Any): Endpoint = EndpointUtil.map(this, f)

        override val value: Nothing?
            get() = EndpointUtil.valueOrNull(this) as Nothing?

        override fun toString(): String = "Error(error=$error)"
    }

    private object EndpointUtil {
        /**
         * Only a ValueEndpoint is transformed; unbounded and error endpoints come back as the same
         * instance, so f never sees them.
         */
        fun map(
            endpoint: Endpoint, f: (Any) -> Any,
        ): Endpoint = when (endpoint) {
            UnboundedEndpoint -> endpoint
            is ErrorEndpoint -> endpoint

            is ValueEndpoint -> ValueEndpoint(f(endpoint.v))
        }

        fun valueOrNull(endpoint: Endpoint) = when (endpoint) {
            is ValueEndpoint -> endpoint.v
            else -> null
        }
    }

    companion object {
        /**
         * The order is unbounded, then values, then errors. Errors sort by message and values by
         * their own compareTo, e.g. Unbounded < Value(1) < Value(2) < Error("a") < Error("b").
         */
        fun lowerComparator(): Comparator<Endpoint> = compareBy<Endpoint> {
            //Unbounded is less than any other endpoint
            it !is UnboundedEndpoint
        }.thenBy {
            //ErrorEndpoint is greater than ValueEndpoint
            it is ErrorEndpoint
        }.thenComparing(Comparator { l, r ->
            //Two ErrorEndpoints are compared by their error
            when {
                (l is ErrorEndpoint && r is ErrorEndpoint) -> compareValues(l.error, r.error)

                else -> 0
            }
        }).thenComparing(Comparator { l, r ->
            //Two ValueEndpoints are compared by their value
            when {
                // Values must be Comparable with each other, or this comparison throws.
                l is ValueEndpoint && r is ValueEndpoint -> compareValues(l.v as Comparable<Any?>, r.v as Comparable<Any?>)

                else -> 0
            }
        })

        /**
         * Reverses only the kind order, to error < value < unbounded. Within a kind the order
         * stays ascending, so Error("a") still precedes Error("b").
         */
        fun upperComparator(): Comparator<Endpoint> = compareByDescending<Endpoint> {
            //Unbounded is greater than all
            it !is UnboundedEndpoint
        }.thenByDescending {
            //ErrorEndpoint is less than ValueEndpoint
            it is ErrorEndpoint
        }.thenComparing(Comparator { l, r ->
            //Two ErrorEndpoints are compared by their error
            when {
                l is ErrorEndpoint && r is ErrorEndpoint -> compareValues(l.error, r.error)

                else -> 0
            }
        }).thenComparing(Comparator { l, r ->
            //Two ValueEndpoints are compared by their value
            when {
                l is ValueEndpoint && r is ValueEndpoint -> compareValues(l.v as Comparable<Any?>, r.v as Comparable<Any?>)

                else -> 0
            }
        })

        /**
         * Both values are cast to T without a check before p runs, so a type mismatch only shows
         * up inside p.
         */
        fun <T : Any> mergeWith(
            f: Aggregation, lhs: Endpoint, rhs: Endpoint, p: (T, T) -> T,
        ) = merge(
            f, lhs, rhs,
        ) { lhs, rhs -> ValueEndpoint(p(lhs as T, rhs as T)) }

        /**
         * For MaxAggregation, two errors with different messages keep left when its message is
         * greater and otherwise give unbounded. An unbounded right keeps left, and an unbounded
         * left gives unbounded. Equal errors fall through to the general table.
         */
        fun merge(
            f: Aggregation,
            lhs: Endpoint,
            rhs: Endpoint,
            p: (Any, Any) -> Endpoint,
        ): Endpoint = when {
            f == Aggregation.MaxAggregation && lhs is ErrorEndpoint && rhs is ErrorEndpoint && lhs.error > rhs.error -> {
                //The greater left error is kept
                lhs
            }

            f == Aggregation.MaxAggregation && lhs is ErrorEndpoint && rhs is ErrorEndpoint && lhs.error < rhs.error -> {
                //A smaller left error gives no bound
                UnboundedEndpoint
            }

            f == Aggregation.MaxAggregation && rhs is UnboundedEndpoint -> {
                //An unbounded right side keeps the left endpoint
                lhs
            }

            f == Aggregation.MaxAggregation && lhs is UnboundedEndpoint -> {
                //An unbounded left side stays unbounded
                UnboundedEndpoint
            }

            else -> {
                // Two values combine through p, an unbounded side yields to the other side, an
                // error beats a value, and two errors keep the greater message. Example: Value(2)
                // with Error("x") gives Error("x").
                when (lhs) {
                    is ValueEndpoint -> when (rhs) {
                        is ValueEndpoint -> p(lhs.v, rhs.v)

                        is UnboundedEndpoint -> lhs

                        is ErrorEndpoint -> rhs
                    }

                    is UnboundedEndpoint -> rhs

                    is ErrorEndpoint -> when (rhs) {
                        is ErrorEndpoint -> ErrorEndpoint(maxOf(lhs.error, rhs.error))

                        else -> lhs
                    }
                }
            }
        }

        /**
         * Null maps to unbounded and anything else to a value, so of(x).value returns x for every
         * x.
         */
        fun of(o: Any?): Endpoint {
            return when {
                o == null -> UnboundedEndpoint

                else -> ValueEndpoint(o)
            }
        }
    }
}
