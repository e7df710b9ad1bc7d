/*
 * Limit is a sealed set of keyed groups of CrdtState values, each with its own rule for trimming
 * the group. Unbounded keeps every key, and its normalize only drops removed states and compacts
 * the rest. CountLimit and UniqueLimit compute a new cutoff key in applyLimit and merge it with
 * the old one through mergeLimits, so the cutoff never moves down. Windowed filters by the key it
 * already holds. LimitSupport.filterAbove then keeps only keys at or above the cutoff, comparing
 * them with their own compareTo, so all keys in one group must be comparable with each other.
 */
package app.aggregate

sealed interface Limit {

  fun normalize(): Limit
  fun applyLimit(): Limit
  fun isEmpty(): Boolean

  /**
   * applyLimit returns this instance unchanged; only normalize alters the map.
   */
  data class Unbounded(val value: Map<Comparable<*>, CrdtState>) : Limit {

    override fun isEmpty(): Boolean = value.isEmpty()

    // Drops removed states and compacts the remaining ones.
    private object RemovedFilter : (CrdtState) -> CrdtState? {
      // Returning null makes mapGroup leave the key out, so removed entries disappear from the map
      // instead of staying as removed states.
      override fun invoke(state: CrdtState): CrdtState? = if (state.isRemoved()) null else state.compact()
    }

    override fun normalize(): Limit = transform(RemovedFilter)

    override fun applyLimit(): Limit = this

    /**
     * Returns a new map; the map passed in is not modified.
     */
    fun transformGroup(
        map: Map<Comparable<*>, CrdtState>,
        mapper: (CrdtState) -> CrdtState?,
    ): Map<Comparable<*>, CrdtState> = LimitSupport.mapGroup(this, map, mapper)

    fun transform(mapper: (CrdtState) -> CrdtState?): Unbounded =
        Unbounded(transformGroup(this.value, mapper))
  }

  /**
   * n is how many of the highest keys to keep; limit is the current cutoff key, null until one is
   * set.
   */
  data class CountLimit(val n: Int, val limit: Comparable<*>?, val group: Map<Comparable<*>, CrdtState>)
      : Limit {

    /**
     * Empty only when there is neither a cutoff nor any entry, so a cutoff alone keeps the limit
     * non-empty.
     */
    override fun isEmpty(): Boolean = limit == null && group.isEmpty()

    override fun normalize(): Limit = LimitSupport.asLimit(this)

    /**
     * Example: n = 2, keys {1, 3, 5}, limit null: the sorted keys are 1, 3, 5, dropping 3 − 2 = 1
     * leaves 3, 5, the cutoff becomes 3 and the group keeps {3, 5}. With fewer than n keys the
     * candidate is null and the old cutoff stays. With n = 0 every key is dropped and the
     * candidate is null.
     */
    override fun applyLimit(): Limit {
      val newPointer =
          mergeLimits(
              if (group.size >= n)
                  group.asSequence()
                      .map { (k, _) -> k }
                      .sortedWith(ComparableComparator())
                      .let { list ->
                        val drop = if (group.size >= n) {
                          (group.size - n) } else { 0 }
                        list.drop(drop).firstOrNull()
                      }
              else null,
              this.limit,
          )

      // Keys at or above the cutoff remain; when the computed key won the merge, these are exactly
      // the n highest keys.
      val newGroup = filterGroup(newPointer, this.group)
      return CountLimit(this.n, newPointer, newGroup)
    }

    fun filterGroup(
        pointer: Comparable<*>?,
        map: Map<Comparable<*>, CrdtState>,
    ): Map<Comparable<*>, CrdtState> = LimitSupport.filterAbove(this, pointer, map)

    // Orders keys ascending.
    private class ComparableComparator : Comparator<Comparable<*>> {
      // compareValues casts to Comparable, so a group that mixes key types can throw
      // ClassCastException here.
      override fun compare(left: Comparable<*>, right: Comparable<*>): Int = compareValues(left, right)
    }
  }

  /**
   * n counts distinct keys gathered from the nested maps of entries, not outer entries.
   */
  data class UniqueLimit(val n: Int, val limit: Comparable<*>?, val group: Map<Comparable<*>, CrdtState>)
      : Limit {

    override fun isEmpty(): Boolean = limit == null && group.isEmpty()

    override fun normalize(): Limit = LimitSupport.asLimit(this)

    /**
     * Walks the outer keys from highest down and collects the keys of each entry's nested map
     * until at least n distinct ones are seen; the last outer key visited becomes the cutoff.
     * Example: n = 3 with 9 → {a, b}, 7 → {b}, 4 → {c}: after 9 there are 2, after 7 still 2, and
     * after 4 there are 3, so the cutoff is 4.
     */
    override fun applyLimit(): Limit {
      val groupList = group.toList()
      val sortedGroup = groupList.sortedWith(ReverseValueComparator())

      // The walk starts from the highest key, so if no entry holds a nested map, only that key (or
      // higher) survives; an empty group gives null and keeps the old cutoff.
      val nth = sortedGroup.firstOrNull()
      val init = nth?.first

      var newPointer: Comparable<*>? = init

      val allowed = LinkedHashSet<Any?>()

      for (entry in sortedGroup) {
        val key = entry.first
        val value = entry.second
        // Only entries whose payload carries an Unbounded limit, in a Register or a Counter,
        // contribute keys.
        val unbounded = (value as? CrdtState)?.asUnbounded()

        // Entries without an unbounded value leave the pointer unchanged.
        if (unbounded == null) continue

        newPointer = key
        allowed.addAll(unbounded.value.keys)

        if (allowed.size >= n) break
      }

      // If the old cutoff is higher it wins, so the group can only shrink from below.
      val newPointer2 = mergeLimits(newPointer, this.limit)

      val newGroup = filterGroup(newPointer2, this.group)

      return UniqueLimit(this.n, newPointer2, newGroup)
    }

    fun filterGroup(
        pointer: Comparable<*>?,
        map: Map<Comparable<*>, CrdtState>,
    ): Map<Comparable<*>, CrdtState> = LimitSupport.filterAbove(this, pointer, map)

    /**
     * Orders pairs by key, highest first.
     */
    private class ReverseValueComparator : Comparator<Pair<Comparable<*>, CrdtState>> {
      override fun compare(
          o1: Pair<Comparable<*>, CrdtState>,
          o2: Pair<Comparable<*>, CrdtState>,
      ): Int = compareValues(o2.first, o1.first)
    }
  }

  data class Windowed(val key: Comparable<*>?, val group: Map<Comparable<*>, CrdtState>) : Limit {

    override fun isEmpty(): Boolean = key == null && group.isEmpty()

    override fun normalize(): Limit = LimitSupport.asLimit(this)

    override fun applyLimit(): Limit {
      val k = key
      // A null key leaves the group as it is; otherwise key 5 keeps {5, 8} out of {2, 5, 8}.
      return if (k == null) this else Windowed(k, filterGroup(k, group))
    }

    fun filterGroup(
        pointer: Comparable<*>?,
        map: Map<Comparable<*>, CrdtState>,
    ): Map<Comparable<*>, CrdtState> = LimitSupport.filterAbove(this, pointer, map)
  }

  object LimitSupport {

    /**
     * normalize on the three cutoff kinds returns the same instance through this.
     */
    fun asLimit(limit: Limit): Limit = limit

    fun mapGroup(
        limit: Limit,
        group: Map<Comparable<*>, CrdtState>,
        f: (CrdtState) -> CrdtState?,
    ): Map<Comparable<*>, CrdtState> {
      // Initial capacity equals the input size with load factor 1.0, so adding at most that many
      // entries does not trigger a resize.
      val result = HashMap<Comparable<*>, CrdtState>(group.size, 1.0f)

      group.forEach { key, crdt ->
        val mapped = f.invoke(crdt)
        if (mapped != null) result.put(key, mapped)
      }

      return result
    }

    fun filterAbove(
        limit: Limit,
        pointer: Comparable<*>?,
        map: Map<Comparable<*>, CrdtState>,
    ): Map<Comparable<*>, CrdtState> {
      // A null cutoff returns the very map passed in, not a copy.
      if (pointer == null) return map

      val result = HashMap<Comparable<*>, CrdtState>(map.size, 1.0f)
      for ((k, v) in map) {
        // The unchecked cast makes each key's compareTo receive the cutoff, so a cutoff of a type
        // the keys cannot compare against throws ClassCastException; a key equal to the cutoff is
        // kept.
        if ((k as Comparable<Any?>).compareTo(pointer) >= 0) {
          result[k] = v
        }
      }
      return result
    }
  }
}

/** The higher of two cutoffs, so a group's cutoff only moves up; a missing cutoff yields the other. */
internal fun mergeLimits(a: Comparable<*>?, b: Comparable<*>?): Comparable<*>? = when {
    a == null -> b
    b == null -> a
    else -> maxOf(a as Comparable<Any>, b as Comparable<Any>)
}
