/*
 * Merges two lists of endpoints under a numeric operation and folds nullable values into an
 * accumulator, with one object per aggregation kind. For bounded sum and product ops, endpoints
 * are paired by index and resolved through Endpoint.mergeWith. For min and max ops, one whole list
 * is picked or blanked using Endpoint's comparators. Endpoint.merge treats MaxAggregation
 * specially, but the two objects that call it pass themselves, so they reach its general branch.
 */
package app.aggregate

sealed interface Aggregation {
    //Is numeric specific.
    fun mergeLists(op: NumericOp, left: List<Endpoint>, right: List<Endpoint>): List<Endpoint>

    /**
     * plusOrMinus is only reached when both acc and value are non-null.
     */
    fun combine(acc: Any?, value: Any?, plusOrMinus: (Any, Any) -> Any): Any?

    object AddAggregation : Aggregation {
        // Bounded ops pair endpoints with zip, so the result is as long as the shorter list; each
        // pair is added or multiplied, then capped at op.bound when one is set. Example: bound 10
        // with values 7 and 5 gives min(12, 10) = 10, and with no bound gives 12.
        override fun mergeLists(op: NumericOp, left: List<Endpoint>, right: List<Endpoint>): List<Endpoint> {
            // Max and min ops return one input list whole, and maxOf and minOf keep left when the
            // list comparator reports a tie.
            return when (op) {
                is NumericOp.BoundedAddOp -> left.asSequence().zip(right.asSequence()).map { (endpointLeft, endpointRight) ->
                    Endpoint.mergeWith(
                        AddAggregation, endpointLeft, endpointRight
                    ) { lhs: Bound, rhs: Bound -> op.bound?.let { bnd -> minOf(lhs + rhs, bnd) } ?: (lhs + rhs) }
                }.toList()

                is NumericOp.BoundedMulOp -> left.asSequence().zip(right.asSequence()).map { (endpointLeft, endpointRight) ->
                    Endpoint.mergeWith(
                        AddAggregation, endpointLeft, endpointRight
                    ) { lhs: Bound, rhs: Bound -> op.bound?.let { bnd -> minOf(lhs * rhs, bnd) } ?: (lhs * rhs) }
                }.toList()

                is NumericOp.MaxOp -> maxOf(left, right, listComparator(Endpoint.lowerComparator()))
                is NumericOp.MinOp -> minOf(left, right, listComparator(Endpoint.upperComparator()))
            }
        }

        // A null value leaves acc unchanged and a null acc takes value, so null works as an empty
        // start: combine(null, 5, +) is 5, then combine(5, 3, +) is 8.
        override fun combine(acc: Any?, value: Any?, plusOrMinus: (Any, Any) -> Any): Any? = when {
            value == null -> acc

            acc == null -> value

            else -> plusOrMinus(acc, value)
        }
    }

    object MinAggregation : Aggregation {
        /**
         * Bounded pairs keep the larger value, capped at the bound. Example: bound 4 with values 3
         * and 6 gives min(4, max(3, 6)) = 4, and with no bound gives 6.
         */
        override fun mergeLists(op: NumericOp, left: List<Endpoint>, right: List<Endpoint>): List<Endpoint> {
            return when (op) {
                is NumericOp.BoundedAddOp -> left.asSequence().zip(right.asSequence()).map { (endpointLeft, endpointRight) ->
                    Endpoint.mergeWith(
                        MinAggregation, endpointLeft, endpointRight
                    ) { lhs: Bound, rhs: Bound -> op.bound?.let { bnd -> minOf(bnd, maxOf(lhs, rhs)) } ?: maxOf(lhs, rhs) }
                }.toList()

                is NumericOp.BoundedMulOp -> left.asSequence().zip(right.asSequence()).map { (endpointLeft, endpointRight) ->
                    Endpoint.mergeWith(
                        MinAggregation, endpointLeft, endpointRight
                    ) { lhs: Bound, rhs: Bound -> op.bound?.let { bnd -> minOf(bnd, maxOf(lhs, rhs)) } ?: maxOf(lhs, rhs) }
                }.toList()

                is NumericOp.MaxOp -> maxOf(left, right, listComparator(Endpoint.lowerComparator()))

                is NumericOp.MinOp -> minOf(left, right, listComparator(Endpoint.upperComparator()))
            }
        }

        override fun combine(acc: Any?, value: Any?, plusOrMinus: (Any, Any) -> Any): Any? = when {
            value == null -> acc

            acc == null -> value

            else -> plusOrMinus(acc, value)
        }
    }

    object MaxAggregation : Aggregation {
        override fun mergeLists(op: NumericOp, left: List<Endpoint>, right: List<Endpoint>): List<Endpoint> {
            // For min and max ops, the whole left list is compared with the whole right list under
            // lowerComparator. When left is not kept, the result holds one UnboundedEndpoint per
            // element of right, so its length follows right.
            return when (op) {
                is NumericOp.MinOp -> when {
                    //If the left list is not below the right one, every result endpoint is unbounded
                    listComparator(Endpoint.lowerComparator()).compare(left, right) >= 0 -> right.asSequence().map {
                        Endpoint.UnboundedEndpoint
                    }.toList()
                    else -> left
                }

                is NumericOp.MaxOp -> when {
                    //If the left list is not above the right one, every result endpoint is unbounded
                    listComparator(Endpoint.lowerComparator()).compare(left, right) <= 0 -> right.asSequence().map {
                        Endpoint.UnboundedEndpoint
                    }.toList()

                    else -> left
                }

                is NumericOp.BoundedOp -> left.asSequence().zip(right.asSequence()).map { (endOfLeft, endOfRight) ->
                    var endOfLeft1 = endOfLeft
                    //Cap the left value at the bound
                    if (op.bound != null && endOfLeft1.value != null) {
                        // Error and unbounded endpoints have a null value and skip the cap. The
                        // value and the bound must be Comparable with each other, or the
                        // comparison throws.
                        endOfLeft1 = Endpoint.ValueEndpoint(minOf(endOfLeft1.value!! as Comparable<Any>, op.bound!! as Comparable<Any>))

                    }
                    var res = endOfLeft1
                    //A left endpoint that is not above the right one becomes unbounded
                    if (Endpoint.lowerComparator().compare(res, endOfRight) <= 0) {
                        // Example: bound 5, left Value(8) and right Value(5). The cap gives
                        // Value(5), which ties right, so the result is unbounded. A left Value(3)
                        // against an unbounded right stays Value(3), since unbounded ranks lowest.
                        res = Endpoint.UnboundedEndpoint
                    }

                    res
                }.toList()
            }
        }

        /**
         * A null acc stays null here instead of taking value, so once the accumulator is null
         * every later value is dropped.
         */
        override fun combine(acc: Any?, value: Any?, plusOrMinus: (Any, Any) -> Any): Any? = when {
            value == null -> acc

            acc == null -> null

            else -> plusOrMinus(acc, value)
        }
    }
}
