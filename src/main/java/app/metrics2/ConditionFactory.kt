package app.metrics2

import query.PropertyAccessor
import query.RowAccessor
import query.parser.Condition.Operand
import java.util.Locale

// @formatter:off
class ConditionFactory(
    private val propertyAccessor: PropertyAccessor,
    private val hasher: (ByteArray) -> ByteArray,
    private val encoder: (ByteArray) -> String
) {
    // @formatter:on

    private val defaultKeys = listOf("time")

    /**
     * Any non-null value is accepted.
     */
    private val defaultSelector: (Any?) -> Boolean = { it != null }

    fun numberGreaterThan(path: List<String>, value: Number) =
        numericCompareAt(path, value) { actual, limit -> actual > limit }

    fun numberGreaterOrEqual(path: List<String>, value: Number) =
        numericCompareAt(path, value) { actual, limit -> actual >= limit }

    fun anyNumberGreaterThan(path: List<String>, value: Number) =
        numericCompareEach(path, value) { actual, limit -> actual > limit }

    fun anyNumberGreaterOrEqual(path: List<String>, value: Number) =
        numericCompareEach(path, value) { actual, limit -> actual >= limit }

    fun numberLessThan(path: List<String>, value: Number) =
        numericCompareAt(path, value) { actual, limit -> actual < limit }

    fun numberLessOrEqual(path: List<String>, value: Number) =
        numericCompareAt(path, value) { actual, limit -> actual <= limit }

    fun anyNumberLessThan(path: List<String>, value: Number) =
        numericCompareEach(path, value) { actual, limit -> actual < limit }

    fun anyNumberLessOrEqual(path: List<String>, value: Number) =
        numericCompareEach(path, value) { actual, limit -> actual <= limit }

    /**
     * A missing property is compared as null, so this gives false.
     */
    fun stringEqualsProperty(path: List<String>, value: String): (RowAccessor?) -> Boolean = { row ->
        toStringProperty(row?.propertyAt(path)) == value
    }

    /**
     * A missing path gives false, not true.
     */
    fun stringNotEqualsPredicate(path: List<String>, value: String): (Any?) -> Boolean =
        predicateOnProperty(path) { data -> toStringProperty(data) != value }

    /**
     * A missing property is compared as null, so this gives true. stringNotEqualsPredicate gives
     * false in the same case.
     */
    fun propertyStringNotEquals(path: List<String>, value: String): (RowAccessor?) -> Boolean = { row ->
        toStringProperty(row?.propertyAt(path)) != value
    }

    /**
     * A missing property is compared as null and then negated. With StringOperand("a"), a row
     * without the property gives true.
     */
    fun comparePropertyValue(path: List<String>, operand: Operand) =
        negatePredicate(compareValueWithProperty(path, operand))

    fun allOf(predicates: List<(Any?) -> Boolean>) =
        combinePredicates(predicates, false)

    /**
     * Null elements are dropped before counting, and the predicate receives the Int count. For
     * example, [a, null, b] with a filter that accepts all gives 2. A path that does not hold a
     * list gives false.
     */
    fun countPredicate(path: List<String>, predicate: (Any?) -> Boolean, filter: (Any?) -> Boolean): (Any?) -> Boolean = { value ->
        resolveValue(value, path)?.let { filterElements(it, filter) }?.let { predicate(it.size) } ?: false
    }

    /**
     * An empty filtered list folds to Double.NEGATIVE_INFINITY, and the predicate still runs on
     * it.
     */
    fun maxPredicate(path: List<String>, valuePath: List<String>, predicate: (Any?) -> Boolean, filter: (RowAccessor?) -> Boolean) =
        rangePredicate(path, valuePath, predicate, filter, { acc, next -> maxOf(acc, next) }, Double.NEGATIVE_INFINITY)

    fun averagePredicate(path: List<String>, valuePath: List<String>, predicate: (Any?) -> Boolean, filter: (RowAccessor?) -> Boolean): (Any?) -> Boolean = { value ->
        resolveValue(value, path)?.let { filterPropertyObjects(it, filter) }?.let { items ->
            val values = items.mapNotNull { toDoubleProperty(it.valueAt(valuePath)) }
            // An empty list gives false instead of testing the NaN that average() would return.
            values.isNotEmpty() && predicate(values.average())
        } ?: false
    }

    /**
     * An empty filtered list folds to Double.POSITIVE_INFINITY, and the predicate still runs on
     * it.
     */
    fun minPredicate(path: List<String>, valuePath: List<String>, predicate: (Any?) -> Boolean, filter: (RowAccessor?) -> Boolean) =
        rangePredicate(path, valuePath, predicate, filter, { acc, next -> minOf(acc, next) }, Double.POSITIVE_INFINITY)

    /**
     * Items without a numeric value are skipped, so an empty list gives 1.0. For example, values 2
     * and 3 give 6.0.
     */
    fun rangeFromOne(path: List<String>, valuePath: List<String>, predicate: (Any?) -> Boolean, filter: (RowAccessor?) -> Boolean) =
        rangePredicate(path, valuePath, predicate, filter, { acc, next -> acc * next }, 1.0)

    /**
     * Items without a numeric value are skipped, so an empty list gives 0.0.
     */
    fun rangeFromZero(path: List<String>, valuePath: List<String>, predicate: (Any?) -> Boolean, filter: (RowAccessor?) -> Boolean) =
        rangePredicate(path, valuePath, predicate, filter, { acc, next -> acc + next }, 0.0)

    fun doubleGreaterThan(value: Double): (Any?) -> Boolean = { other -> toDoubleProperty(other)?.let { it > value } ?: false }

    /**
     * Unlike the path variants that treat a missing value as zero, a missing value here gives
     * false.
     */
    fun longNotEqualsPath(path: List<String>, value: Number): (Any?) -> Boolean = { other ->
        resolveLongAt(path, other)?.let { it != value.toLong() } ?: false
    }

    fun alwaysTrue(): (Any?) -> Boolean = { true }

    fun allOfBoth(first: List<(Any?) -> Boolean>, second: List<(Any?) -> Boolean>): (Any?) -> Boolean = { value ->
        evaluateAll(first, false, value) && evaluateAll(second, false, value)
    }

    fun anyOfEither(first: List<(Any?) -> Boolean>, second: List<(Any?) -> Boolean>): (Any?) -> Boolean = { value ->
        evaluateAll(first, true, value) || evaluateAll(second, true, value)
    }

    fun doubleLessOrEqual(value: Double): (Any?) -> Boolean = { other -> toDoubleProperty(other)?.let { it <= value } ?: false }

    /**
     * The limit is truncated by toLong. For example, longLessThan(2.9) compares against 2, so 2
     * does not pass.
     */
    fun longLessThan(prop: Number): (Any?) -> Boolean = { value -> resolveLong(value)?.let { it < prop.toLong() } ?: false }

    // A missing value counts as zero.
    fun longGreaterOrEqualPath(path: List<String>, value: Number): (Any?) -> Boolean = { other ->
        resolveLongAt(path, other)?.let { it >= value.toLong() } ?: (value.toLong() <= 0L)
    }

    fun longEquals(prop: Number): (Any?) -> Boolean = { value -> resolveLong(value)?.let { it == prop.toLong() } ?: false }

    fun stringEqualsPredicate(path: List<String>, value: String): (Any?) -> Boolean =
        predicateOnProperty(path) { data -> toStringProperty(data)?.let { it == value } ?: false }

    /**
     * The set holds hashed prefixes, not plain strings, so the value is hashed before the lookup.
     */
    private fun hashInSet(value: String, values: Set<String>) =
        hashString(value) in values

    /**
     * True when no element equals the operand, and also when the path is missing, because the
     * inner check then gives false.
     */
    fun compareWithValue(path: List<String>, value: Operand) =
        negatePredicate(comparePropertyWithValue(path, value))

    /**
     * The cast cannot check the parameter type, because of type erasure. A predicate built for a
     * narrower type fails only when it is called.
     */
    fun unwrapPredicate(holder: PredicateHolder): (Any?) -> Boolean {
        @Suppress("UNCHECKED_CAST")
        return holder.predicate as (Any?) -> Boolean
    }

    fun anyOf(predicates: List<(Any?) -> Boolean>) =
        combinePredicates(predicates, true)

    fun stringPropertyMatches(path: List<String>, value: String): (Any?) -> Boolean =
        predicateOnProperty(path) { data -> toStringProperty(data)?.equals(value, ignoreCase = true) ?: false }

    fun stringPropertyNotMatches(path: List<String>, value: String): (Any?) -> Boolean = { other ->
        resolveValue(other, path)?.let { toStringProperty(it) }?.let { !it.equals(value, ignoreCase = true) } ?: false
    }

    fun ignoreCaseMatch(value: String): (Any?) -> Boolean = { other ->
        toStringProperty(other)?.equals(value, ignoreCase = true) ?: false
    }

    fun anyMatchCombined(path: List<String>, predicate: (Any?) -> Boolean, filter: (Any?) -> Boolean): (Any?) -> Boolean = { value ->
        resolveValue(value, path)?.let { hasMatchingElement(it, predicate, filter, true) } ?: false
    }

    fun longGreaterOrEqual(prop: Number): (Any?) -> Boolean = { value -> resolveLong(value)?.let { it >= prop.toLong() } ?: false }

    // A missing value counts as zero.
    fun longLessThanPath(path: List<String>, value: Number): (Any?) -> Boolean = { other ->
        resolveLongAt(path, other)?.let { it < value.toLong() } ?: (value.toLong() > 0L)
    }

    fun alwaysFalse(): (Any?) -> Boolean = { false }

    // A missing value counts as zero.
    fun longLessOrEqualPath(path: List<String>, value: Number): (Any?) -> Boolean = { other ->
        resolveLongAt(path, other)?.let { it <= value.toLong() } ?: (value.toLong() >= 0L)
    }

    // A missing value counts as zero.
    fun longGreaterThanPath(path: List<String>, value: Number): (Any?) -> Boolean = { other ->
        resolveLongAt(path, other)?.let { it > value.toLong() } ?: (value.toLong() < 0L)
    }

    fun automatonPredicate(path: List<String>, automaton: StringSet): (Any?) -> Boolean = { value ->
        resolveValue(value, path)?.let { toStringProperty(it) }?.let { matchesAutomaton(automaton, it) } ?: false
    }

    fun notAutomatonPredicate(path: List<String>, automaton: StringSet): (Any?) -> Boolean = { value ->
        resolveValue(value, path)?.let { toStringProperty(it) }?.let { !matchesAutomaton(automaton, it) } ?: false
    }

    /**
     * The value itself is scanned as a list. A null value gives false.
     */
    fun hashMatchPredicate(hash: String): (Any?) -> Boolean = { value ->
        if (value != null) {
            anyElementMatches(value) { element -> toStringProperty(element)?.let { hashString(it) == hash } ?: false }
        } else {
            false
        }
    }

    fun hashMatchOnPath(path: List<String>, hash: String): (Any?) -> Boolean = { value ->
        resolveValue(value, path)?.let { resolved ->
            anyElementMatches(resolved) { element -> toStringProperty(element)?.let { hashString(it) == hash } ?: false }
        } ?: false
    }

    /**
     * A missing path gives false. An empty list gives true, because its single null element cannot
     * hash.
     */
    fun hashNotMatchOnPath(path: List<String>, hash: String): (Any?) -> Boolean = { value ->
        resolveValue(value, path)?.let { resolved ->
            !anyElementMatches(resolved) { element -> toStringProperty(element)?.let { hashString(it) == hash } ?: false }
        } ?: false
    }

    fun inSetMatch(path: List<String>, values: List<String>): (Any?) -> Boolean {
        // The set is built once, when the predicate is created, not on every evaluation.
        val set = values.toSet()
        return { value ->
            value?.let { resolveValue(it, path) }?.let { toStringProperty(it) }?.let { hashInSet(it, set) } ?: false
        }
    }

    /**
     * A missing path or a value with no string form gives false, the same as inSetMatch.
     */
    fun notInSetMatch(path: List<String>, values: List<String>): (Any?) -> Boolean {
        val set = values.toSet()
        return { value ->
            value?.let { resolveValue(it, path) }?.let { toStringProperty(it) }?.let { !hashInSet(it, set) } ?: false
        }
    }

    fun hashEqualsPath(path: List<String>, hash: String): (Any?) -> Boolean = { value ->
        value?.let { resolveValue(it, path) }?.let { toStringProperty(it) }?.let { hashString(it) == hash } ?: false
    }

    fun hashNotEqualsPath(path: List<String>, hash: String): (Any?) -> Boolean = { value ->
        value?.let { resolveValue(it, path) }?.let { toStringProperty(it) }?.let { hashString(it) != hash } ?: false
    }

    fun stringNotEquals(value: String): (Any?) -> Boolean = { rowValue ->
        if (rowValue != null) {
            // A value with no string form counts as not equal.
            toStringProperty(rowValue)?.let { it != value } ?: true
        } else {
            // value is never null, so a null row value always counts as not equal.
            rowValue != value
        }
    }

    private fun toBooleanProperty(value: Any?): Boolean? =
        value?.let { propertyAccessor.asBoolean(it) }

    /**
     * Both ends are inclusive. If min is greater than max, nothing passes.
     */
    fun isBetween(min: Number, max: Number): (Any?) -> Boolean = { value ->
        resolveLong(value)?.let { betweenPredicate(min.toLong(), max.toLong())(it) } ?: false
    }

    fun defaultPredicate() =
        defaultSelector

    fun longNotEquals(prop: Number): (Any?) -> Boolean = { value ->
        resolveLong(value)?.let { it != prop.toLong() } ?: false
    }

    fun comparePropertyWithValue(path: List<String>, operand: Operand): (Any?) -> Boolean = { value ->
        resolveValue(value, path)?.let { anyElementMatches(it, conditionFunction(operand)) } ?: false
    }

    fun conditionFunction(condition: Operand): (Any?) -> Boolean = { data ->
        when (condition) {
            is Operand.StringOperand -> toStringProperty(data) == condition.value
            is Operand.DoubleOperand -> toDoubleProperty(data) == condition.value
            is Operand.LongOperand -> toDoubleProperty(data) == condition.value
            is Operand.BooleanOperand -> toBooleanProperty(data) == condition.value
            is Operand.NullOperand -> data == null
        }
    }

    fun negatedConditionFunction(condition: Operand): (Any?) -> Boolean = { data ->
        !conditionFunction(condition)(data)
    }

    /**
     * The resolved value is compared as a whole, not per element. NullOperand matches when the
     * path is missing.
     */
    fun compareValueWithProperty(path: List<String>, operand: Operand): (Any?) -> Boolean = { value ->
        val resolved = resolveValue(value, path)
        when (operand) {
            is Operand.StringOperand -> toStringProperty(resolved) == operand.value
            is Operand.DoubleOperand -> toDoubleProperty(resolved) == operand.value
            is Operand.LongOperand -> toDoubleProperty(resolved) == operand.value
            is Operand.BooleanOperand -> toBooleanProperty(resolved) == operand.value
            is Operand.NullOperand -> resolved == null
            else -> throw IllegalArgumentException("invalid property type when comparing properties [$operand]")
        }
    }

    fun listContainsOperand(path: List<String>, operand: Operand): (Any?) -> Boolean {
        // The comparison is chosen once, at build time.
        val check: (Any?) -> Boolean = when (operand) {
            is Operand.StringOperand -> { data -> toStringProperty(data) == operand.value }
            is Operand.DoubleOperand -> { data -> toDoubleProperty(data) == operand.value }
            is Operand.LongOperand -> { data -> toDoubleProperty(data) == operand.value }
            is Operand.BooleanOperand -> { data -> toBooleanProperty(data) == operand.value }
            is Operand.NullOperand -> throw IllegalArgumentException("invalid property type when comparing properties [$operand]")
        }
        // The operand is checked when the predicate is built, so NullOperand fails here and never
        // at evaluation. An empty list never matches, because each check gives false for null.
        return { value ->
            resolveValue(value, path)?.let { anyElementMatches(it, check) } ?: false
        }
    }

    fun listContainsOrMissing(path: List<String>, operand: Operand): (Any?) -> Boolean {
        val check: (Any?) -> Boolean = when (operand) {
            is Operand.StringOperand -> { data -> toStringProperty(data) == operand.value }
            is Operand.DoubleOperand -> { data -> toDoubleProperty(data) == operand.value }
            is Operand.LongOperand -> { data -> toDoubleProperty(data) == operand.value }
            is Operand.BooleanOperand -> { data -> toBooleanProperty(data) == operand.value }
            is Operand.NullOperand -> { data -> data == null }
        }
        return { value ->
            val resolved = resolveValue(value, path)
            // A missing path is checked as a single null, so it matches only when the operand is
            // NullOperand.
            if (resolved != null) anyElementMatches(resolved, check) else check(null)
        }
    }

    fun getNestedProperty(nodeValue: Any): RowAccessor? {
        // Returns null when the value cannot be read as a row. filterPropertyObjects then drops
        // it.
        return if (nodeValue is RowAccessor) nodeValue else propertyAccessor.asRow(nodeValue)
    }

    fun hasAllMatch(path: List<String>, predicate: (Any?) -> Boolean, filter: (Any?) -> Boolean): (Any?) -> Boolean =
        { value: Any? ->
            resolveValue(value, path)?.let { hasMatchingElement(it, predicate, filter, false) } ?: false
        }

    private fun toStringProperty(value: Any?): String? {
        return value?.let { propertyAccessor.asString(it) }
    }

    fun toLongProperty(value: Any?): Long? {
        return value?.let { propertyAccessor.asLong(it) }
    }

    fun stringEquals(value: String): (Any?) -> Boolean = { other ->
        if (other != null) {
            toStringProperty(other)?.let { it == value } ?: false
        } else {
            // value is never null, so a null input never equals it.
            other == value
        }
    }

    // Folds the values found at valuePath in the filtered items and tests the result.
    fun rangePredicate(path: List<String>, valuePath: List<String>, predicate: (Any?) -> Boolean, filter: (RowAccessor?) -> Boolean, operator: Operator, initial: Double): (Any?) -> Boolean =
        { value: Any? ->
            resolveValue(value, path)?.let { filterPropertyObjects(it, filter) }?.let { items ->
                predicate(items.fold(initial) { acc, item ->
                    toDoubleProperty(item.valueAt(valuePath))?.let { operator(acc, it) } ?: acc
                })
            } ?: false
        }

    fun setContainsPredicate(path: List<String>, values: List<String>): (Any?) -> Boolean {
        val set = values.toSet()
        return { value ->
            resolveValue(value, path)?.let { resolved ->
                anyElementMatches(resolved) { element -> toStringProperty(element)?.let { hashInSet(it, set) } ?: false }
            } ?: false
        }
    }

    fun setNotContainsPredicate(path: List<String>, values: List<String>): (Any?) -> Boolean {
        val set = values.toSet()
        return { value ->
            resolveValue(value, path)?.let { resolved ->
                !anyElementMatches(resolved) { element -> toStringProperty(element)?.let { hashInSet(it, set) } ?: false }
            } ?: false
        }
    }

    fun longEqualsPath(path: List<String>, value: Number): (Any?) -> Boolean = { other ->
        resolveLongAt(path, other)?.let { it == value.toLong() } ?: false
    }

    /**
     * The resolved value is converted as a whole. Use numericCompareEach to test list elements one
     * by one.
     */
    fun numericCompareAt(path: List<String>, value: Number, compare: BinaryFunction): (Any?) -> Boolean = { other ->
        resolveValue(other, path)?.let { toDoubleProperty(it)?.let { d -> compare(d, value.toDouble()) } } ?: false
    }

    fun longGreaterThan(prop: Number): (Any?) -> Boolean = { value -> resolveLong(value)?.let { it > prop.toLong() } ?: false }

    /**
     * An empty list gives false, because its single null element has no numeric value.
     */
    fun numericCompareEach(path: List<String>, value: Number, compare: BinaryFunction): (Any?) -> Boolean = { other ->
        resolveValue(other, path)?.let { resolved ->
            anyElementMatches(resolved) { element -> toDoubleProperty(element)?.let { compare(it, value.toDouble()) } ?: false }
        } ?: false
    }

    fun predicateOnProperty(path: List<String>, filter: (Any?) -> Boolean): (Any?) -> Boolean = { value: Any? ->
        resolveValue(value, path)?.let { filter(it) } ?: false
    }

    /**
     * The row-level long comparisons always read the "time" key.
     */
    private fun resolveLong(value: Any?) =
        toLongProperty(value?.let { resolveValue(it, defaultKeys) })

    private fun resolveLongAt(path: List<String>, value: Any?) =
        toLongProperty(value?.let { resolveValue(it, path) })

    fun doubleGreaterOrEqual(value: Double): (Any?) -> Boolean = { other ->
        toDoubleProperty(other)?.let { it >= value } ?: false
    }

    fun negatePredicate(predicate: (Any?) -> Boolean): (Any?) -> Boolean = { value ->
        !predicate(value)
    }

    fun doubleLessThan(value: Double): (Any?) -> Boolean = { other ->
        toDoubleProperty(other)?.let { it < value } ?: false
    }

    fun hashString(value: String): String {
        val bytes = value.toByteArray(Charsets.UTF_8)
        // Only the first eight characters of the encoded digest are kept, so every hash operand
        // and every entry of a hash set must be such a prefix. substring throws if the encoder
        // returns fewer than eight characters.
        return encoder(hasher(bytes)).substring(0, 8)
    }

    private fun <T : Comparable<T>> betweenPredicate(min: T, max: T): (T) -> Boolean = { value ->
        value >= min && value <= max
    }

    fun valueEqualityPredicate(comparison: Any?): (Any?) -> Boolean {
        val check: (Any?) -> Boolean = when (comparison) {
            is String -> { data -> toStringProperty(data) == comparison }
            is Number -> { data -> toDoubleProperty(data) == comparison.toDouble() }
            is Boolean -> { data -> toBooleanProperty(data) == comparison }
            else -> throw IllegalArgumentException("invalid property type $comparison")
        }
        return { value ->
            if (value != null) anyElementMatches(value, check) else false
        }
    }

    // An empty list is tested as a single null element.
    private fun anyElementMatches(value: Any, predicate: (Any?) -> Boolean): Boolean {
        // A value whose size comes back null is not treated as a list, and nothing matches it.
        val size = propertyAccessor.size(value) ?: return false
        if (size == 0) {
            // This lets a null check match an empty list. For example, an empty list matches
            // Operand.NullOperand through conditionFunction, and hashNotMatchOnPath returns true
            // for it.
            return predicate(null)
        }
        for (index in 0 until size) {
            if (predicate(propertyAccessor.elementAt(value, index))) {
                return true
            }
        }
        return false
    }

    private fun filterElements(value: Any, filter: (Any?) -> Boolean): List<Any>? {
        val size = propertyAccessor.size(value) ?: return null
        // size is an upper bound on the result, because nulls and rejected elements are skipped.
        val result = ArrayList<Any>(size)
        for (index in 0 until size) {
            val element = propertyAccessor.elementAt(value, index)
            if (element != null && filter(element)) {
                result.add(element)
            }
        }
        return result
    }

    /**
     * Null elements and elements that cannot be read as a row are dropped before the filter runs.
     */
    private fun filterPropertyObjects(value: Any, filter: (RowAccessor?) -> Boolean): List<RowAccessor>? {
        val size = propertyAccessor.size(value) ?: return null
        val result = ArrayList<RowAccessor>(size)
        for (index in 0 until size) {
            val element = propertyAccessor.elementAt(value, index)
            if (element != null) {
                val item = getNestedProperty(element)
                if (item != null && filter(item)) {
                    result.add(item)
                }
            }
        }
        return result
    }

    // Returns [expected] as soon as one filtered element's predicate yields it, otherwise its opposite.
    private fun hasMatchingElement(value: Any, predicate: (Any?) -> Boolean, filter: (Any?) -> Boolean, expected: Boolean): Boolean {
        val size = propertyAccessor.size(value) ?: return false
        for (index in 0 until size) {
            val element = propertyAccessor.elementAt(value, index)
            // Null elements and elements the filter rejects are ignored. With expected = false
            // this is an "all" test, so a list with no counted elements gives true. With expected
            // = true it is an "any" test, and such a list gives false.
            if (element != null && filter(element) && predicate(element) == expected) {
                return expected
            }
        }
        return !expected
    }

    // Returns [expected] as soon as one predicate yields it, otherwise its opposite.
    private fun evaluateAll(predicates: List<(Any?) -> Boolean>, expected: Boolean, value: Any?): Boolean {
        for (predicate in predicates) {
            // With an empty list anyOf gives false and allOf gives true.
            if (predicate(value) == expected) {
                return expected
            }
        }
        return !expected
    }

    fun combinePredicates(predicates: List<(Any?) -> Boolean>, expected: Boolean): (Any?) -> Boolean = { value ->
        evaluateAll(predicates, expected, value)
    }

    fun longLessOrEqual(prop: Number): (Any?) -> Boolean = { value -> resolveLong(value)?.let { it <= prop.toLong() } ?: false }

    /**
     * Row accessors resolve the path themselves. Other values go through propertyAccessor, and
     * null stays null.
     */
    private fun resolveValue(value: Any?, path: List<String>): Any? =
        if (value is RowAccessor) value.valueAt(path) else value?.let { propertyAccessor.valueAt(it, path) }

    private fun toDoubleProperty(value: Any?): Double? {
        // A Number is converted directly, without going through the accessor.
        return if (value is Number) value.toDouble() else value?.let {
            propertyAccessor.asDouble(it)
        }
    }

    // Walks the automaton over the lower-cased text and reports whether any terminal state is reached.
    fun matchesAutomaton(automaton: StringSet, value: String): Boolean {
        val chars = automaton.chars
        val transitions = automaton.transitions
        val fallbacks = automaton.fallbacks
        val terminal = automaton.terminal
        // An automaton with no characters matches every string, including the empty one.
        if (chars.isEmpty()) {
            return true
        }
        // Locale.ROOT keeps case folding the same under any default locale. Folding under the
        // Turkish locale, for instance, would turn "I" into a dotless i.
        val lower = value.lowercase(Locale.ROOT)
        var state = 0
        for (c in lower) {
            var index = chars[state].indexOf(c)
            // On a miss, follow fallbacks toward state 0 until some state has an edge for c. If
            // state 0 has no edge either, the walk stays at 0 and the character is skipped.
            while (state > 0 && index == -1) {
                state = fallbacks[state]
                index = chars[state].indexOf(c)
            }
            if (index != -1) {
                state = transitions[state][index]
                // Returns at the first terminal state reached, so a pattern that ends anywhere
                // inside the text is enough.
                if (terminal[state]) {
                    return true
                }
            }
        }
        return false
    }

}

/**
 * The fold step used by rangePredicate, taking the accumulator and the next value.
 */
typealias Operator = (Double, Double) -> Double
typealias BinaryFunction = (Double, Double) -> Boolean
