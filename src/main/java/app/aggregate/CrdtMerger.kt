package app.aggregate

internal object CrdtMerger: ChecksumMerger {
    private val EMPTY = emptyList<Nothing>()

    override fun union(a: CrdtState, b: CrdtState): CrdtState =
        mergeStates(MaxAggregation, a, b) { s, s1 ->
            mergePrimitive(MaxAggregation, Endpoint.ValueEndpoint(s), Endpoint.ValueEndpoint(s1), null)
        }
    override fun intersect(a: CrdtState, b: CrdtState): CrdtState =
        mergeStates(MinAggregation, a, b) { s, s1 ->
            mergePrimitive(MinAggregation, Endpoint.ValueEndpoint(s), Endpoint.ValueEndpoint(s1), null)
        }
    override fun difference(a: CrdtState, b: CrdtState): CrdtState =
        mergeStates(AddAggregation, a, b) { s, s1 ->
            mergePrimitive(AddAggregation, Endpoint.ValueEndpoint(s), Endpoint.ValueEndpoint(s1), null)
        }

    // Each op consumes its own count of elements from both lists; the remainder goes to the default op.
    private fun mergeParts(f: Aggregation,
                           c: List<NumericOp?>,
                           c1: List<Any?>,
                           c2: List<Any?>): List<Any?> =
        if (c.isEmpty()) {
            // With no ops left, every remaining element is merged by a default MaxOp.
            f.mergeLists(MaxOp(), c1, c2)
        } else {
            val n = (c.first() as NumericOp).n
            val t = splitAt(n, c1)
            val t2 = splitAt(n, c2)

            // Each op covers the next n elements of both lists, and the recursion continues with
            // the rest; the results are joined in order.
            f.mergeLists(c.first() as NumericOp, t.first, t2.first) +
                    mergeParts(f, c.subList(1, c.size), t.second, t2.second)
        }

    private fun mergeChildren(f: Aggregation, c: List<NumericOp>?,
                              i: Endpoint<FilterGroup>?, i1: Endpoint<FilterGroup>?) = f.combine(i, i1, {
                i, i1 -> mergePrimitive(f, i, i1, c)
            })

    private fun mergeTypedValues(b: Aggregation, f1: Aggregation,
                                 c: List<NumericOp>?,
                                 t: FilterTree,
                                 t1: FilterTree): Endpoint<FilterTree> =
        if (t is FilterTree.Counter && t1 is FilterTree.Counter) {
            mergeGroups(t.value, t1.value) { s, s1 ->
                val i = mergeChildren(b, c, s?.state, s1?.state)

                if (i == null) null else CrdtState(i)
            }.map { FilterTree.Counter(it.applyLimit()) }
        } else if (t is FilterTree.Register && t1 is FilterTree.Register) {
            mergeGroups (t.value, t1.value) { s, s1 ->
                val i = mergeChildren(b, c, s?.state, s1?.state)

                if (i == null) null else CrdtState(i)
            }.map { FilterTree.Register(it.applyLimit()) }
        } else if (t is FilterTree.Items && t1 is FilterTree.Items) {
            Endpoint.ValueEndpoint(FilterTree.Items(mergeLists(f1, c ?: EMPTY, t.elements, t1.elements)
                ))
        } else {
            Endpoint.ErrorEndpoint("non matching payloads")
        }

    private fun mergePrimitive(f: Aggregation,
                               i: Endpoint<FilterGroup>?,
                               i1: Endpoint<FilterGroup>?,
                               c: List<NumericOp>?): Endpoint<FilterGroup>? = Endpoint.ORDER
            .merge(f, i, i1) { s, s1 ->
                val i = if (areItemsEqual(s.items, s1.items)) {
                    val c2 = mergeCursorLists(s.items, s1.items)
                    // Cursors merged from both sides take precedence; the caller's ops are used
                    // only when neither side has items.
                    mergeTypedValues(f, f, c2 ?: c, s.tree, s1.tree
                        ).map { FilterGroup(c2, it) }
                } else Endpoint.ErrorEndpoint("Non matching primitive strings")

                i
            }.let { if (it.isEmptyState()) null else it.normalizeState() }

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

                    // A bounded op that carries a bound wins over the other side's op, so a known
                    // bound is kept.
                    if (it == q || it is BoundedOp && it.bound != null) it else q
                }
            }.unwrap()
        else null

    private fun mergeGroups(a: Limit, a1: Limit,
                            p: (CrdtState?, CrdtState?) -> CrdtState? ): Endpoint<Limit> =
        if (a is Limit.Unbounded && a1 is Limit.Unbounded) {
            // A group that merged to an empty map becomes no value instead of an empty limited
            // group.
            Endpoint.ORDER.ofNullable(mergeMaps(p, a.value, a1.value).takeIf { it.isNotEmpty()
                }?.let { StateFactory.unbounded(it) })
        } else if (a is Limit.Windowed && a1 is Limit.Windowed) {
            Endpoint.ORDER.ofNullable(mergeMaps(p, a.group, a1.group).takeIf { it.isNotEmpty() }?.let {
                StateFactory.windowed(it, ComparatorProvider.merge(a.key, a1.key))
            })
        } else if (a is Limit.CountLimit && a1 is Limit.CountLimit) {
            // Count and unique limits merge only when both sides have the same n; otherwise the
            // result is an error endpoint.
            if (a.n == a1.n) {
                mergeMaps(p, a.group, a1.group).let { StateFactory.countLimit(
                    it, a.n, ComparatorProvider.merge(a.limit, a1.limit)).let { g ->
                    if (it.isEmpty() && g.limit == a1.limit) Endpoint.UnboundedEndpoint
                    else Endpoint.ORDER.ofNullable(g) } }
            } else Endpoint.ErrorEndpoint("non matching counts")
        } else if (a is Limit.UniqueLimit && a1 is Limit.UniqueLimit) {
            if (a.n == a1.n) {
                mergeMaps(p, a.group, a1.group).let { StateFactory.uniqueLimit(
                    it, a.n, ComparatorProvider.merge(a.limit, a1.limit)).let { g ->
                    if (it.isEmpty() && g.limit == a1.limit) Endpoint.UnboundedEndpoint
                    else Endpoint.ORDER.ofNullable(g) } }
            } else Endpoint.ErrorEndpoint("non matching counts")
        } else
            Endpoint.ErrorEndpoint("non matching group types")

    private fun mergeStates(f: Aggregation, c: CrdtState, c1: CrdtState,
                            p: (FilterGroup, FilterGroup) -> Endpoint<FilterGroup>?): CrdtState =
        CrdtState(
            Endpoint.ORDER.merge(f, c.state, c1.state, { s, s1 -> p(s, s1) ?: Endpoint.UnboundedEndpoint })
        )

    private fun Endpoint<FilterGroup>.normalizeState(): Endpoint<FilterGroup> =
        if (value()?.tree?.let { (it as? FilterTree.Items)?.let { itt ->
            itt.isEmpty() && value()?.items == null}} == true) Endpoint.UnboundedEndpoint
        else map { it.withoutTail() }

    private fun Endpoint<FilterGroup>.isEmptyState() =
        this == Endpoint.UnboundedEndpoint || ((value()?.tree?.isEmpty() ?: false))

    private fun <F: Comparable<F>> mergeMaps(p: (CrdtState?, CrdtState?) -> CrdtState?,
                                         map: Map<F, CrdtState>,
                                         map2: Map<F, CrdtState>): Map<F, CrdtState> =
        map.toSortedEntries().let { m ->
            map2.toSortedEntries().let { m2  ->
                mergeEntries(p, m, m2)
            }
        }.mapNotNull { (k, s) -> s?.let { k to it } }.toMap()

    // Merges the element lists and drops trailing empty endpoints.
    private fun mergeLists(f: Aggregation, c: List<NumericOp?>,
                           c1: List<Any?>, c2: List<Any?>): List<Any?> =
        mergeParts(f, c, c1, c2).dropLastWhile { it is Endpoint.UnboundedEndpoint }
}

// Splits the list after i1 elements, padding with empty endpoints when it is shorter.
private fun splitAt(i1: Int, list: List<Any?>): Pair<List<Any?>, List<Any?>> {
    // Count of elements after the first i1; zero when the list is no longer than i1. For example,
    // a 5-element list split at 2 gives 2 and 3 elements.
    val dif = maxOf(0, list.size - i1)

    return when {
        i1 == list.size -> list to emptyList()
        // A list shorter than the op's count is padded with empty endpoints, so both sides hand
        // the op the same number of elements: 2 elements split at 4 give 2 values plus 2 empty
        // endpoints.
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
private fun <F : Comparable<F>> mergeEntries(
    p: (CrdtState?, CrdtState?) -> CrdtState?,
    list1: List<Pair<F, CrdtState>>,
    list2: List<Pair<F, CrdtState>>
): List<Pair<F, CrdtState?>> = when {
    // Once one side runs out, each remaining entry is merged against null.
    list1.isEmpty() -> list2.asSequence().map { it.first to p(null, it.second) }.toList()
    list2.isEmpty() -> list1.asSequence().map { it.first to p(it.second, null) }.toList()
    else -> {
        val (a, cursor) = list1.first()
        val (a2, cursor1) = list2.first()

        when {
            // Entries are appended after the recursive result, so the output runs from the largest
            // key down; the caller turns it into a map, so this order is lost there.
            a < a2 -> mergeEntries(p, list1.drop(1), list2) + (a to p(cursor, null))
            a > a2 -> mergeEntries(p, list1, list2.drop(1)) + (a2 to p(null, cursor1))
            else -> mergeEntries(p, list1.drop(1),list2.drop(1)) + (a2 to p(cursor, cursor1))
        }
    }
}

private fun <F: Comparable<F>> Map<F, CrdtState>.toSortedEntries(): List<Pair<F, CrdtState>> =
    toList().sortedBy { it.first
    }
