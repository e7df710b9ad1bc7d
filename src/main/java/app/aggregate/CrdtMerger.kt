/*
 * Combines two CrdtState values in one of three ways: difference with MaxAggregation, join with
 * MinAggregation, and merge with AddAggregation. The work passes through a recursive chain.
 * mergeStates and mergePrimitive check that both FilterGroups have matching commands.
 * mergeTypedValues then dispatches on the payload kind, and mergeGroups on the Limit kind. Keyed
 * groups pass through mergeMaps and mergeEntries, which walk key-sorted entries and call back into
 * mergeChildren for each key. Element lists go through mergeLists and mergeParts, which split the
 * elements by each op's count. Results that come out empty become UnboundedEndpoint, and
 * mismatched shapes become an ErrorEndpoint with a message.
 */
package app.aggregate

import app.aggregate.Aggregation.AddAggregation
import app.aggregate.Aggregation.MaxAggregation
import app.aggregate.Aggregation.MinAggregation
import app.aggregate.NumericOp.BoundedOp
import app.aggregate.NumericOp.MaxOp

internal object CrdtMerger: ChecksumMerger {
    private val EMPTY = emptyList<Nothing>()

    /**
     * All three public operations differ only in the Aggregation, which goes both to mergeStates
     * and to the per-group callback; the callback passes a null op list, so ops come only from
     * each group's own commands.
     */
    override fun difference(a: CrdtState, b: CrdtState): CrdtState =
        mergeStates(MaxAggregation, a, b) { s, s1 ->
            mergePrimitive(MaxAggregation, Endpoint.ValueEndpoint(s), Endpoint.ValueEndpoint(s1), null)
        }
    override fun join(a: CrdtState, b: CrdtState): CrdtState =
        mergeStates(MinAggregation, a, b) { s, s1 ->
            mergePrimitive(MinAggregation, Endpoint.ValueEndpoint(s), Endpoint.ValueEndpoint(s1), null)
        }
    override fun merge(a: CrdtState, b: CrdtState): CrdtState =
        mergeStates(AddAggregation, a, b) { s, s1 ->
            mergePrimitive(AddAggregation, Endpoint.ValueEndpoint(s), Endpoint.ValueEndpoint(s1), null)
        }

    // Each op consumes its own count of elements from both lists; the remainder goes to the default op.
    private fun mergeParts(f: Aggregation,
                           c: List<NumericOp?>,
                           c1: List<Endpoint>,
                           c2: List<Endpoint>): List<Endpoint> =
        if (c.isEmpty()) {
            // Once the op list is used up, all remaining elements of both lists are merged under a
            // fresh MaxOp.
            f.mergeLists(MaxOp(), c1, c2)
        } else {
            val n = (c.first() as NumericOp).n
            // Example: ops with n=2 then n=1, and lists of 4 and 2 elements. The first op takes
            // c1[0..1] and c2[0..1]. The second op takes c1[2] against a padded UnboundedEndpoint.
            // c1[3] is then merged against an empty list with MaxOp.
            val t = splitAt(n, c1)
            val t2 = splitAt(n, c2)

            f.mergeLists(c.first() as NumericOp, t.first, t2.first) +
                    mergeParts(f, c.subList(1, c.size), t.second, t2.second)
        }

    private fun mergeChildren(f: Aggregation, c: List<NumericOp>?,
                              i: Endpoint?, i1: Endpoint?) = f.combine(i, i1, {
                // A null result from mergePrimitive is turned into UnboundedEndpoint, which
                // callers treat as no value.
                i, i1 -> mergePrimitive(f, i as Endpoint, i1 as Endpoint, c) ?: Endpoint.UnboundedEndpoint
            }) as Endpoint?

    private fun mergeTypedValues(b: Aggregation, f1: Aggregation,
                                 c: List<NumericOp>?,
                                 t: FilterTree,
                                 t1: FilterTree): Endpoint =
        if (t is FilterTree.Counter && t1 is FilterTree.Counter) {
            mergeGroups(t.value, t1.value) { s, s1 ->
                val i = mergeChildren(b, c, s?.state, s1?.state)

                // A null or UnboundedEndpoint child result yields null, so mergeMaps drops that
                // key from the merged group.
                if (i == null || i == Endpoint.UnboundedEndpoint) null else CrdtState(i)
            }.map { FilterTree.Counter((it as Limit).applyLimit()) }
        } else if (t is FilterTree.Register && t1 is FilterTree.Register) {
            mergeGroups (t.value, t1.value) { s, s1 ->
                val i = mergeChildren(b, c, s?.state, s1?.state)

                if (i == null || i == Endpoint.UnboundedEndpoint) null else CrdtState(i)
            }.map { FilterTree.Register((it as Limit).applyLimit()) }
        } else if (t is FilterTree.Items && t1 is FilterTree.Items) {
            // Items payloads are merged element by element, using the ops from the commands, or
            // with no ops so that MaxOp applies to every element.
            Endpoint.ValueEndpoint(FilterTree.Items(mergeLists(f1, c ?: EMPTY, t.elements, t1.elements)
                ))
        } else {
            // Any mix of payload kinds, for example a Counter against a Register, fails here.
            Endpoint.ErrorEndpoint("non matching payloads")
        }

    /**
     * An empty merge result becomes null, and anything else is normalized.
     */
    private fun mergePrimitive(f: Aggregation,
                               i: Endpoint,
                               i1: Endpoint,
                               c: List<NumericOp>?): Endpoint? = Endpoint
            .merge(f, i, i1) { s, s1 ->
                s as FilterGroup
                s1 as FilterGroup
                // Groups merge only when their command lists match (see areItemsEqual); otherwise
                // the result is an error.
                val i = if (areItemsEqual(s.commands, s1.commands)) {
                    val c2 = mergeCursorLists(s.commands, s1.commands)
                    // c2 is null only when both command lists are null, and then the ops passed in
                    // by the caller are used.
                    mergeTypedValues(f, f, c2 ?: c, s.payload, s1.payload
                        ).map { FilterGroup(c2, it as FilterTree) }
                } else Endpoint.ErrorEndpoint("Non matching primitive strings")

                i
            }.let { if (it.isEmptyState()) null else it.normalizeState() }

    /**
     * Two lists of equal length match position by position when the items are equal, or when both
     * are BoundedOps of the same class and at least one has a null bound. For example, a bound of
     * 5 matches a null bound.
     */
    private fun areItemsEqual(list: List<Any?>?, list1: List<Any?>?): Boolean =
        if (list == null && list1 == null) true
        else if (list != null && list1 != null) {
            list.size == list1.size && list.zip(list1
            ).all { (a,b) -> a == b ||
                    a is BoundedOp && b is BoundedOp && a::class == b::class &&
                    (a.bound == null || b.bound == null) }
        } else false

    private fun mergeCursorLists(p: List<Any?>?, p0: List<Any?>?) =
        if (p != null && p0 != null) p.zip(p0) { a, b ->
                (a as NumericOp).let {
                    val q = b as NumericOp

                    // Keeps the first op when the two are equal or the first has a bound;
                    // otherwise takes the second. For example, a null bound against a bound of 3
                    // gives the bound of 3.
                    if (it == q || it is BoundedOp && it.bound != null) it else q
                }
            }
        else null

    private fun mergeGroups(a: Limit, a1: Limit,
                            p: (CrdtState?, CrdtState?) -> CrdtState? ): Endpoint =
        if (a is Limit.Unbounded && a1 is Limit.Unbounded) {
            // An empty merged map yields Endpoint.of(null) rather than an empty Limit.
            Endpoint.of(mergeMaps(p, a.value, a1.value).takeIf { it.isNotEmpty()
                }?.let { Limit.Unbounded(it) })
        } else if (a is Limit.Windowed && a1 is Limit.Windowed) {
            Endpoint.of(mergeMaps(p, a.group, a1.group).takeIf { it.isNotEmpty() }?.let {
                // The window keys are combined with mergeLimits, and the merged groups keep the
                // window.
                Limit.Windowed(mergeLimits(a.key, a1.key), it)
            })
        } else if (a is Limit.CountLimit && a1 is Limit.CountLimit) {
            // Count limits merge only when their n values are equal.
            if (a.n == a1.n) {
                mergeMaps(p, a.group, a1.group).let { Limit.CountLimit(
                    a.n, mergeLimits(a.limit, a1.limit), it).let { g ->
                    if (it.isEmpty() && g.limit == a1.limit) Endpoint.UnboundedEndpoint
                    else Endpoint.of(g) } }
            } else Endpoint.ErrorEndpoint("non matching counts")
        } else if (a is Limit.UniqueLimit && a1 is Limit.UniqueLimit) {
            if (a.n == a1.n) {
                mergeMaps(p, a.group, a1.group).let { Limit.UniqueLimit(
                    a.n, mergeLimits(a.limit, a1.limit), it).let { g ->
                    if (it.isEmpty() && g.limit == a1.limit) Endpoint.UnboundedEndpoint
                    else Endpoint.of(g) } }
            } else Endpoint.ErrorEndpoint("non matching counts")
        } else
            Endpoint.ErrorEndpoint("non matching group types")

    /**
     * A null from the per-group callback becomes UnboundedEndpoint before Endpoint.merge uses it.
     */
    private fun mergeStates(f: Aggregation, c: CrdtState, c1: CrdtState,
                            p: (FilterGroup, FilterGroup) -> Endpoint?): CrdtState =
        CrdtState(
            Endpoint.merge(f, c.state, c1.state, { s, s1 -> p(s as FilterGroup, s1 as FilterGroup) ?: Endpoint.UnboundedEndpoint })
        )

    private fun Endpoint.normalizeState(): Endpoint =
        if ((value as FilterGroup?)?.payload?.let { (it as? FilterTree.Items)?.let { itt ->
            itt.isEmpty() && (value as FilterGroup?)?.commands == null}} == true) Endpoint.UnboundedEndpoint
        else map { (it as FilterGroup).withClearedPayload() }

    private fun Endpoint.isEmptyState() =
        this == Endpoint.UnboundedEndpoint || (((value as FilterGroup?)?.payload?.isEmpty() ?: false))

    private fun mergeMaps(p: (CrdtState?, CrdtState?) -> CrdtState?,
                                         map: Map<Comparable<*>, CrdtState>,
                                         map2: Map<Comparable<*>, CrdtState>): Map<Comparable<*>, CrdtState> =
        map.toSortedEntries().let { m ->
            map2.toSortedEntries().let { m2  ->
                mergeEntries(p, m, m2)
            }
        }.mapNotNull { (k, s) -> s?.let { k to it } }.toMap()

    // Merges the element lists and drops trailing empty endpoints.
    private fun mergeLists(f: Aggregation, c: List<NumericOp?>,
                           c1: List<Endpoint>, c2: List<Endpoint>): List<Endpoint> =
        mergeParts(f, c, c1, c2).dropLastWhile { it is Endpoint.UnboundedEndpoint }
}

// Splits the list after i1 elements, padding with empty endpoints when it is shorter.
private fun splitAt(i1: Int, list: List<Endpoint>): Pair<List<Endpoint>, List<Endpoint>> {
    // dif is the count of elements left after the first i1, and is zero when the list is not
    // longer than i1.
    val dif = maxOf(0, list.size - i1)

    return when {
        i1 == list.size -> list to emptyList()
        // A short list is padded: splitAt(3, [a]) gives ([a, U, U], []), where U is
        // UnboundedEndpoint.
        i1 > list.size -> buildList(i1) {
            addAll(list)
            repeat(i1 - list.size) {
                add(Endpoint.UnboundedEndpoint)
            }
        } to emptyList()
        else -> buildList(i1) {
            for (i in 0 until i1) {
                add(list[i])
            }
        } to buildList(dif) {
            for (i in i1 until (i1 + dif)) {
                add(list[i])
            }
        }
    }
}

/** Merges two key-sorted entry lists, combining the states of entries that share a key. */
private fun mergeEntries(
    p: (CrdtState?, CrdtState?) -> CrdtState?,
    list1: List<Pair<Comparable<*>, CrdtState>>,
    list2: List<Pair<Comparable<*>, CrdtState>>
): List<Pair<Comparable<*>, CrdtState?>> = when {
    // When one side runs out, each remaining entry is merged against null.
    list1.isEmpty() -> list2.asSequence().map { it.first to p(null, it.second) }.toList()
    list2.isEmpty() -> list1.asSequence().map { it.first to p(it.second, null) }.toList()
    else -> {
        val (a, cursor) = list1.first()
        val (a2, cursor1) = list2.first()

        when {
            // The smaller key is merged alone and appended after the recursive result, so the
            // output runs from the largest key to the smallest; toMap in mergeMaps does not depend
            // on that order.
            compareValues(a, a2) < 0 -> mergeEntries(p, list1.drop(1), list2) + (a to p(cursor, null))
            compareValues(a, a2) > 0 -> mergeEntries(p, list1, list2.drop(1)) + (a2 to p(null, cursor1))
            else -> mergeEntries(p, list1.drop(1),list2.drop(1)) + (a2 to p(cursor, cursor1))
        }
    }
}

/**
 * Keys are ordered with compareValues, so the keys of one map are compared with each other
 * directly.
 */
private fun Map<Comparable<*>, CrdtState>.toSortedEntries(): List<Pair<Comparable<*>, CrdtState>> =
    toList().sortedWith { x, y -> compareValues(x.first, y.first)
    }
