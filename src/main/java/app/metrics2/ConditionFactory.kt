/*
 * Builds predicate closures that test rows or plain values, and collects them into combined
 * conditions. Each closure resolves a property path, through RowAccessor.lookup or the injected
 * PropertyAccessor, then converts the value to a string, number, long or boolean and tests it.
 * Property forms test the resolved value as a whole. Path forms size it as a list through
 * matchesValue and pass when any element passes. Aggregate forms filter list elements and then
 * count, fold or average them before calling a caller predicate. String-set tests compare short
 * hashes built from the injected hasher and encoder, and two automaton walks over StringSet match
 * whole or partial text.
 */
package app.metrics2

import query.PropertyAccessor
import query.parser.Condition.Operand
import java.util.Locale

// @formatter:off
class ConditionFactory(
    private val propertyAccessor: PropertyAccessor,
    private val hasher: (ByteArray) -> ByteArray,
    private val encoder: (ByteArray) -> String
) {
    // @formatter:on

    private val defaultKeys = PropertyIdentifier(listOf("time"))

    /**
     * Handed out by defaultPredicate; any non-null value passes, including 0 or an empty string,
     * and only null fails.
     */
    private val defaultSelector: (Any?) -> Boolean = { it != null }

    fun propertyGreaterThan(path: PropertyIdentifier, value: Number) =
        numericCompareAt(path, value) { actual, limit -> actual > limit }

    fun propertyGreaterOrEqual(path: PropertyIdentifier, value: Number) =
        numericCompareAt(path, value) { actual, limit -> actual >= limit }

    /**
     * Passes when any element of the list at path passes the comparison; an empty list is tested
     * as null, which has no number, so it fails.
     */
    fun pathGreaterThan(path: PropertyIdentifier, value: Number) =
        numericCompareEach(path, value) { actual, limit -> actual > limit }

    fun pathGreaterOrEqual(path: PropertyIdentifier, value: Number) =
        numericCompareEach(path, value) { actual, limit -> actual >= limit }

    fun propertyLessThan(path: PropertyIdentifier, value: Number) =
        numericCompareAt(path, value) { actual, limit -> actual < limit }

    fun propertyLessOrEqual(path: PropertyIdentifier, value: Number) =
        numericCompareAt(path, value) { actual, limit -> actual <= limit }

    fun pathLessThan(path: PropertyIdentifier, value: Number) =
        numericCompareEach(path, value) { actual, limit -> actual < limit }

    fun pathLessOrEqual(path: PropertyIdentifier, value: Number) =
        numericCompareEach(path, value) { actual, limit -> actual <= limit }

    /**
     * A null row makes the lookup null, so stringValue is null and never equals the non-null
     * value.
     */
    fun stringEqualsProperty(path: List<String>, value: String): (RowAccessor?) -> Boolean = { row ->
        stringValue(row?.lookup(path)) == value
    }

    /**
     * Goes through predicateOnProperty, so a missing property gives false, while
     * propertyStringNotEquals gives true for it.
     */
    fun stringNotEqualsPredicate(path: List<String>, value: String): (Any?) -> Boolean =
        predicateOnProperty(PropertyIdentifier(path)) { data -> stringValue(data) != value }

    /**
     * A null row or a missing property yields a null string, which differs from any value, so the
     * predicate passes.
     */
    fun propertyStringNotEquals(path: List<String>, value: String): (RowAccessor?) -> Boolean = { row ->
        stringValue(row?.lookup(path)) != value
    }

    /**
     * Negates propertyEquals as a whole, so a missing property compared with a string, number or
     * boolean operand passes.
     */
    fun propertyNotEquals(path: PropertyIdentifier, operand: Operand) =
        not(propertyEquals(path, operand))

    /**
     * boolLoopRun with expected false stops at the first predicate that returns false; an empty
     * list passes.
     */
    fun allOf(predicates: List<(Any?) -> Boolean>) =
        combinePredicates(predicates, false)

    /**
     * Counts the non-null elements at path that pass filter and hands the count to predicate; for
     * [a, null, b] with a filter that accepts all, the count is 2, and a missing or non-list value
     * gives false.
     */
    fun aggregateLength(path: PropertyIdentifier, predicate: (Int) -> Any, filter: (Any?) -> Boolean): (Any?) -> Any = { value ->
        resolveValue(value, path)?.let { listValue(it, filter) }?.let { predicate(it.size) } ?: false
    }

    /**
     * The fold starts from negative infinity, so a list with no numeric values at valuePath hands
     * negative infinity to predicate instead of giving false.
     */
    fun aggregateMax(path: PropertyIdentifier, valuePath: PropertyIdentifier, predicate: (Double) -> Any, filter: (Any?) -> Boolean) =
        rangePredicate(path, valuePath, predicate, filter, { acc, next -> maxOf(acc, next) }, Double.NEGATIVE_INFINITY)

    /**
     * Items without a number at valuePath are left out of the mean; values 2, missing and 4
     * average to 3.0.
     */
    fun aggregateMean(path: PropertyIdentifier, valuePath: PropertyIdentifier, predicate: (Double) -> Any, filter: (Any?) -> Boolean): (Any?) -> Any = { value ->
        resolveValue(value, path)?.let { listValueOrNull(it, filter) }?.let { items ->
            val values = items.mapNotNull { numberValue(it.lookup(valuePath.value)) }
            // When no item has a number, predicate is never called and the result is false, unlike
            // the folds, which still pass their start value on.
            if (values.isEmpty()) false else predicate(values.average())
        } ?: false
    }

    /**
     * Starts from positive infinity, so a list with no numbers reports positive infinity.
     */
    fun aggregateMin(path: PropertyIdentifier, valuePath: PropertyIdentifier, predicate: (Double) -> Any, filter: (Any?) -> Boolean) =
        rangePredicate(path, valuePath, predicate, filter, { acc, next -> minOf(acc, next) }, Double.POSITIVE_INFINITY)

    /**
     * Starts from 1.0, so a list with no numbers reports 1.0.
     */
    fun aggregateProduct(path: PropertyIdentifier, valuePath: PropertyIdentifier, predicate: (Double) -> Any, filter: (Any?) -> Boolean) =
        rangePredicate(path, valuePath, predicate, filter, { acc, next -> acc * next }, 1.0)

    /**
     * Starts from 0.0; items with values 1.5 and 2.5 give 4.0, and missing numbers are skipped.
     */
    fun aggregateSum(path: PropertyIdentifier, valuePath: PropertyIdentifier, predicate: (Double) -> Any, filter: (Any?) -> Boolean) =
        rangePredicate(path, valuePath, predicate, filter, { acc, next -> acc + next }, 0.0)

    /**
     * Tests the value itself, with no path; a value with no number form fails.
     */
    fun greaterThan(value: Double): (Any?) -> Boolean = { other -> numberValue(other)?.let { it > value } ?: false }

    /**
     * A missing value fails here; it is not counted as zero as in the ordered propertyTime
     * comparisons.
     */
    fun propertyTimeNotEquals(propertyIds: PropertyIdentifier, needle: Number): (Any?) -> Boolean = { other ->
        resolveLongAt(propertyIds, other)?.let { it != needle.toLong() } ?: false
    }

    fun alwaysTrue(): (Any?) -> Boolean = { true }

    /**
     * Every predicate in both lists must pass; the second list runs only if the first passes, and
     * two empty lists pass.
     */
    fun allOfBoth(first: List<(Any?) -> Boolean>, second: List<(Any?) -> Boolean>): (Any?) -> Boolean = { value ->
        boolLoopRun(first, false, value) && boolLoopRun(second, false, value)
    }

    /**
     * The second list runs only when no predicate in the first passes; two empty lists fail.
     */
    fun anyOfEither(first: List<(Any?) -> Boolean>, second: List<(Any?) -> Boolean>): (Any?) -> Boolean = { value ->
        boolLoopRun(first, true, value) || boolLoopRun(second, true, value)
    }

    fun lessOrEqual(value: Double): (Any?) -> Boolean = { other -> numberValue(other)?.let { it <= value } ?: false }

    /**
     * The time forms read the long at the "time" key of the value, and a missing one fails; the
     * bound is truncated by toLong, so 10.9 acts as 10.
     */
    fun timeLessThan(prop: Number): (Any?) -> Boolean = { value -> resolveLong(value)?.let { it < prop.toLong() } ?: false }

    // A missing value counts as zero.
    fun propertyTimeGreaterOrEqual(propertyIds: PropertyIdentifier, needle: Number): (Any?) -> Boolean = { other ->
        resolveLongAt(propertyIds, other)?.let { it >= needle.toLong() } ?: (needle.toLong() <= 0L)
    }

    fun timeEquals(prop: Number): (Any?) -> Boolean = { value -> resolveLong(value)?.let { it == prop.toLong() } ?: false }

    /**
     * Both a missing property and a value with no string form fail.
     */
    fun stringEqualsPredicate(path: List<String>, value: String): (Any?) -> Boolean =
        predicateOnProperty(PropertyIdentifier(path)) { data -> stringValue(data)?.let { it == value } ?: false }

    /**
     * The value is hashed first, so values must hold strings in hashString's form, not raw text.
     */
    fun setContains(value: String, values: Set<Any?>) =
        hashString(value) in values

    /**
     * Passes when no element at path matches the operand, and also when the path does not resolve.
     */
    fun pathNotEquals(path: PropertyIdentifier, value: Operand) =
        not(pathEquals(path, value))

    /**
     * The cast checks only that the value is a one-argument function; if that function returns
     * something other than a Boolean, the failure surfaces only when its result is used.
     */
    fun subexpression(valueId: SubexpressionValue): (Any?) -> Boolean {
        @Suppress("UNCHECKED_CAST")
        return valueId.value as (Any?) -> Boolean
    }

    /**
     * boolLoopRun with expected true stops at the first predicate that returns true; an empty list
     * fails.
     */
    fun anyOf(predicates: List<(Any?) -> Boolean>) =
        combinePredicates(predicates, true)

    /**
     * Passes when the property's string form equals the literal, ignoring case.
     */
    fun propertyMatchesLiteral(propertyIds: PropertyIdentifier, valueId: PropertyFormatter) =
        predicateOnProperty(propertyIds, matchesLiteral(valueId))

    /**
     * Compares the values without regard to case; a missing property or one with no string form
     * fails.
     */
    fun stringPropertyNotMatches(path: List<String>, value: String): (Any?) -> Boolean = { other ->
        resolveValue(other, path)?.let { stringValue(it) }?.let { !it.equals(value, ignoreCase = true) } ?: false
    }

    fun matchesLiteral(propertyIds: PropertyFormatter) =
        literalPredicate(propertyIds) { text, literal -> text.equals(literal, ignoreCase = true) }

    /**
     * hasMatchingElement with expected true passes as soon as one non-null element passes both
     * filter and predicate; an empty or non-list value fails.
     */
    fun aggregateUnique(path: PropertyIdentifier, predicate: (Any?) -> Boolean, filter: (Any?) -> Boolean): (Any?) -> Boolean = { value ->
        resolveValue(value, path)?.let { hasMatchingElement(it, predicate, filter, true) } ?: false
    }

    fun timeGreaterOrEqual(prop: Number): (Any?) -> Boolean = { value -> resolveLong(value)?.let { it >= prop.toLong() } ?: false }

    // A missing value counts as zero.
    fun propertyTimeLessThan(propertyIds: PropertyIdentifier, needle: Number): (Any?) -> Boolean = { other ->
        resolveLongAt(propertyIds, other)?.let { it < needle.toLong() } ?: (needle.toLong() > 0L)
    }

    fun alwaysFalse(): (Any?) -> Boolean = { false }

    // A missing value counts as zero.
    fun propertyTimeLessOrEqual(propertyIds: PropertyIdentifier, needle: Number): (Any?) -> Boolean = { other ->
        resolveLongAt(propertyIds, other)?.let { it <= needle.toLong() } ?: (needle.toLong() >= 0L)
    }

    // A missing value counts as zero.
    fun propertyTimeGreaterThan(propertyIds: PropertyIdentifier, needle: Number): (Any?) -> Boolean = { other ->
        resolveLongAt(propertyIds, other)?.let { it > needle.toLong() } ?: (needle.toLong() < 0L)
    }

    /**
     * Passes when any automaton string occurs anywhere in the lower-cased string form of the value
     * at path.
     */
    fun partialAhoCorasickMatch(path: PropertyIdentifier, automaton: StringSet): (Any?) -> Boolean = { value ->
        resolveValue(value, path)?.let { stringValue(it) }?.let { matchesAutomaton(automaton, it) } ?: false
    }

    /**
     * A missing value or one with no string form fails; it does not pass as a non-match would.
     */
    fun notAutomatonPredicate(path: PropertyIdentifier, automaton: StringSet): (Any?) -> Boolean = { value ->
        resolveValue(value, path)?.let { stringValue(it) }?.let { !matchesAutomaton(automaton, it) } ?: false
    }

    /**
     * Sizes the value itself as a list and hashes each element's string; an empty list is tested
     * as null, which has no string form, so it fails.
     */
    fun hashMatchPredicate(hash: String): (Any?) -> Boolean = { value ->
        if (value != null) {
            matchesValue(value) { element -> stringValue(element)?.let { hashString(it) == hash } ?: false }
        } else {
            false
        }
    }

    fun hashMatchOnPath(path: PropertyIdentifier, hash: String): (Any?) -> Boolean = { value ->
        resolveValue(value, path)?.let { resolved ->
            matchesValue(resolved) { element -> stringValue(element)?.let { hashString(it) == hash } ?: false }
        } ?: false
    }

    /**
     * A resolved value that PropertyAccessor cannot size counts as having no match, so it passes;
     * a missing value fails.
     */
    fun hashNotMatchOnPath(path: PropertyIdentifier, hash: String): (Any?) -> Boolean = { value ->
        resolveValue(value, path)?.let { resolved ->
            !matchesValue(resolved) { element -> stringValue(element)?.let { hashString(it) == hash } ?: false }
        } ?: false
    }

    /**
     * Tests the single string form of the resolved value, not its elements; the set is built once,
     * when the predicate is created, and must hold hashes.
     */
    fun stringContains(path: PropertyIdentifier, values: List<String>): (Any?) -> Boolean {
        val set = values.toSet()
        return { value ->
            value?.let { resolveValue(it, path) }?.let { stringValue(it) }?.let { setContains(it, set) } ?: false
        }
    }

    fun stringNotContains(path: PropertyIdentifier, values: List<String>): (Any?) -> Boolean {
        val set = values.toSet()
        return { value ->
            value?.let { resolveValue(it, path) }?.let { stringValue(it) }?.let { !setContains(it, set) } ?: false
        }
    }

    /**
     * Compares hashString of the resolved string with hash; a missing value fails, and so does one
     * with no string form.
     */
    fun stringEquals(path: PropertyIdentifier, hash: String): (Any?) -> Boolean = { value ->
        value?.let { resolveValue(it, path) }?.let { stringValue(it) }?.let { hashString(it) == hash } ?: false
    }

    fun stringNotEquals(path: PropertyIdentifier, hash: String): (Any?) -> Boolean = { value ->
        value?.let { resolveValue(it, path) }?.let { stringValue(it) }?.let { hashString(it) != hash } ?: false
    }

    /**
     * A non-null value with no string form passes, and null passes because it never equals a
     * String.
     */
    fun stringNotEquals(value: String): (Any?) -> Boolean = { rowValue ->
        if (rowValue != null) {
            stringValue(rowValue)?.let { it != value } ?: true
        } else {
            rowValue != value
        }
    }

    fun booleanValue(value: Any?): Boolean? =
        value?.let { propertyAccessor.asBoolean(it) }

    /**
     * Inclusive at both ends: with min 5 and max 10, the values 5 and 10 pass and 11 fails.
     */
    fun timeBetween(min: Number, max: Number): (Any?) -> Boolean = { value ->
        resolveLong(value)?.let { betweenPredicate(min.toLong(), max.toLong())(it) } ?: false
    }

    fun defaultPredicate() =
        defaultSelector

    fun timeNotEquals(prop: Number): (Any?) -> Boolean = { value ->
        resolveLong(value)?.let { it != prop.toLong() } ?: false
    }

    /**
     * Each element is tested with conditionFunction; an empty list is tested as null, so a
     * NullOperand passes on it.
     */
    fun pathEquals(path: PropertyIdentifier, operand: Operand): (Any?) -> Boolean = { value ->
        resolveValue(value, path)?.let { matchesValue(it, conditionFunction(operand)) } ?: false
    }

    fun equalTo(condition: Operand): (Any?) -> Any? = ConditionMatches(condition, this)

    fun notEqualTo(condition: Operand): (Any?) -> Any? = ConditionNotMatches(condition, this)

    /**
     * Numbers compare as Doubles, so a LongOperand of 3 matches a value of 3.0; a value with no
     * form of the operand's type converts to null and fails.
     */
    fun conditionFunction(condition: Operand): (Any?) -> Boolean = { data ->
        when (condition) {
            is Operand.StringOperand -> stringValue(data) == condition.value
            is Operand.DoubleOperand -> numberValue(data) == condition.value
            is Operand.LongOperand -> numberValue(data) == condition.value.toDouble()
            is Operand.BooleanOperand -> booleanValue(data) == condition.value
            is Operand.NullOperand -> data == null
        }
    }

    fun negatedConditionFunction(condition: Operand): (Any?) -> Boolean = { data ->
        !conditionFunction(condition)(data)
    }

    /**
     * Tests the resolved value as a whole with no element scan; a NullOperand passes when the path
     * is missing.
     */
    fun propertyEquals(path: PropertyIdentifier, operand: Operand): (Any?) -> Boolean = { value ->
        val resolved = resolveValue(value, path)
        when (operand) {
            is Operand.StringOperand -> stringValue(resolved) == operand.value
            is Operand.DoubleOperand -> numberValue(resolved) == operand.value
            is Operand.LongOperand -> numberValue(resolved) == operand.value.toDouble()
            is Operand.BooleanOperand -> booleanValue(resolved) == operand.value
            is Operand.NullOperand -> resolved == null
            else -> throw IllegalArgumentException("invalid property type when comparing properties [$operand]")
        }
    }

    /**
     * The check is chosen once, at build time, and a NullOperand throws IllegalArgumentException
     * then rather than on evaluation.
     */
    fun pathContainsValue(path: PropertyIdentifier, operand: Operand): (Any?) -> Boolean {
        val check: (Any?) -> Boolean = when (operand) {
            is Operand.StringOperand -> { data -> stringValue(data) == operand.value }
            is Operand.DoubleOperand -> { data -> numberValue(data) == operand.value }
            is Operand.LongOperand -> { data -> numberValue(data) == operand.value.toDouble() }
            is Operand.BooleanOperand -> { data -> booleanValue(data) == operand.value }
            is Operand.NullOperand -> throw IllegalArgumentException("invalid property type when comparing properties [$operand]")
        }
        return { value ->
            resolveValue(value, path)?.let { matchesValue(it, check) } ?: false
        }
    }

    /**
     * The check is chosen once, at build time, from the operand's type.
     */
    fun propertyContainsValue(keys: PropertyIdentifier, fns: Operand): (Any?) -> Boolean {
        val check: (Any?) -> Boolean = when (fns) {
            is Operand.StringOperand -> { data -> stringValue(data) == fns.value }
            is Operand.DoubleOperand -> { data -> numberValue(data) == fns.value }
            is Operand.LongOperand -> { data -> numberValue(data) == fns.value.toDouble() }
            is Operand.BooleanOperand -> { data -> booleanValue(data) == fns.value }
            is Operand.NullOperand -> { data -> data == null }
        }
        return { value ->
            val resolved = resolveValue(value, keys)
            // A missing property runs check(null), so only a NullOperand can pass there; an empty
            // list also tests null through matchesValue.
            if (resolved != null) matchesValue(resolved, check) else check(null)
        }
    }

    fun identity(): (Any?) -> Any? = Identity

    fun isNull(): (Any?) -> Any? = IsNull

    /**
     * Ignores its input and always returns the captured value.
     */
    fun constant(value: Any): (Any?) -> Any = { value }

    /**
     * True when, for every predicate, some element of the list at path passes it.
     */
    fun allInSet(path: PropertyIdentifier, predicates: List<Any?>): (Any?) -> Boolean = { value ->
        resolveValue(value, path)?.let { list ->
            predicates.all { @Suppress("UNCHECKED_CAST") matchesValue(list, it as (Any?) -> Any?) }
        } ?: false
    }

    /**
     * True when some element of the list at path passes one of the predicates.
     */
    fun anyInSet(path: PropertyIdentifier, predicates: List<Any?>): (Any?) -> Boolean = { value ->
        resolveValue(value, path)?.let { list ->
            matchesValue(list) { element -> boolLoopRun(predicates, true, element) }
        } ?: false
    }

    /**
     * Literals compare without regard to case. A null literal, or a value with no string form,
     * never passes.
     */
    private fun literalPredicate(literal: PropertyFormatter, test: (String, String) -> Boolean): (Any?) -> Boolean = { data ->
        val expected = literal.value
        if (expected == null) false else stringValue(data)?.let { test(it, expected) } ?: false
    }

    /**
     * Case-insensitive substring test: "Hello World" contains the literal "WORLD".
     */
    fun containsLiteral(propertyIds: PropertyFormatter) =
        literalPredicate(propertyIds) { text, literal -> text.contains(literal, ignoreCase = true) }

    fun startsWithLiteral(propertyIds: PropertyFormatter) =
        literalPredicate(propertyIds) { text, literal -> text.startsWith(literal, ignoreCase = true) }

    fun endsWithLiteral(propertyIds: PropertyFormatter) =
        literalPredicate(propertyIds) { text, literal -> text.endsWith(literal, ignoreCase = true) }

    fun propertyContainsLiteral(propertyIds: PropertyIdentifier, valueId: PropertyFormatter) =
        predicateOnProperty(propertyIds, containsLiteral(valueId))

    fun propertyStartsWithLiteral(propertyIds: PropertyIdentifier, valueId: PropertyFormatter) =
        predicateOnProperty(propertyIds, startsWithLiteral(valueId))

    /**
     * The negation sits inside predicateOnProperty, so a missing property still fails while a
     * value with no string form passes.
     */
    fun propertyNotStartsWithLiteral(propertyIds: PropertyIdentifier, valueId: PropertyFormatter) =
        predicateOnProperty(propertyIds, not(startsWithLiteral(valueId)))

    fun propertyEndsWithLiteral(propertyIds: PropertyIdentifier, valueId: PropertyFormatter) =
        predicateOnProperty(propertyIds, endsWithLiteral(valueId))

    fun propertyNotEndsWithLiteral(propertyIds: PropertyIdentifier, valueId: PropertyFormatter) =
        predicateOnProperty(propertyIds, not(endsWithLiteral(valueId)))

    // The list variants test each element, as pathEquals does.
    fun pathMatchesLiteral(path: PropertyIdentifier, literal: PropertyFormatter): (Any?) -> Boolean = { value ->
        resolveValue(value, path)?.let { matchesValue(it, matchesLiteral(literal)) } ?: false
    }

    /**
     * Passes when any element's string form contains the literal, ignoring case.
     */
    fun pathContainsLiteral(path: PropertyIdentifier, literal: PropertyFormatter): (Any?) -> Boolean = { value ->
        resolveValue(value, path)?.let { matchesValue(it, containsLiteral(literal)) } ?: false
    }

    /**
     * The whole value must be one of the automaton's strings; partialAhoCorasickMatch accepts one
     * anywhere inside it.
     */
    fun ahoCorasickMatch(path: PropertyIdentifier, automaton: StringSet): (Any?) -> Boolean = { value ->
        resolveValue(value, path)?.let { stringValue(it) }?.let { stringSetContains(automaton, it) } ?: false
    }

    // Follows only the automaton's edges from state 0, without fallbacks, and ends on a terminal state.
    fun stringSetContains(automaton: StringSet, value: String): Boolean {
        // State 0 is the root, and the value is lower-cased with Locale.ROOT before the walk.
        var state = 0
        for (c in value.lowercase(Locale.ROOT)) {
            // getOrNull treats a state with no edge table as having no edges.
            val index = automaton.chars.getOrNull(state)?.indexOf(c) ?: -1
            if (index == -1) return false
            // Without fallbacks, a single missing edge means the whole string cannot be in the
            // set.
            state = automaton.transitions[state][index]
        }
        // A state past the end of terminal counts as non-terminal; with the set {"ab"}, "AB"
        // passes, "abc" fails at 'c' and "a" fails because its state is not terminal.
        return automaton.terminal.getOrElse(state) { false }
    }

    /**
     * A RowAccessor is returned as is; any other value gets the accessor's row view, which may be
     * null.
     */
    fun getNestedProperty(nodeValue: Any): RowAccessor? {
        return if (nodeValue is RowAccessor) nodeValue else propertyAccessor.asRow(nodeValue)
    }

    /**
     * hasMatchingElement with expected false fails at the first filtered element whose predicate
     * fails. An empty list, or one where filter removes everything, passes; a missing or non-list
     * value fails.
     */
    fun aggregateItems(path: PropertyIdentifier, predicate: (Any?) -> Boolean, filter: (Any?) -> Boolean): (Any?) -> Boolean =
        { value: Any? ->
            resolveValue(value, path)?.let { hasMatchingElement(it, predicate, filter, false) } ?: false
        }

    /**
     * Null short-circuits to null without calling the accessor, as in toLongProperty below.
     */
    fun stringValue(value: Any?): String? {
        return value?.let { propertyAccessor.asString(it) }
    }

    fun toLongProperty(value: Any?): Long? {
        return value?.let { propertyAccessor.asLong(it) }
    }

    /**
     * Null fails, because it never equals the non-null String.
     */
    fun stringEquals(value: String): (Any?) -> Boolean = { other ->
        if (other != null) {
            stringValue(other)?.let { it == value } ?: false
        } else {
            other == value
        }
    }

    // Folds the values found at valuePath in the filtered items and tests the result.
    fun rangePredicate(path: PropertyIdentifier, valuePath: PropertyIdentifier, predicate: (Double) -> Any, filter: (RowAccessor?) -> Any?, operator: Operator, initial: Double): (Any?) -> Any =
        { value: Any? ->
            resolveValue(value, path)?.let { listValueOrNull(it, filter) }?.let { items ->
                predicate(items.fold(initial) { acc, item ->
                    numberValue(item.lookup(valuePath.value))?.let { operator(acc, it) } ?: acc
                })
            } ?: false
        }

    /**
     * One element whose hash is in the set is enough to pass, and an empty list is tested as null,
     * which fails.
     */
    fun stringContainsAll(path: PropertyIdentifier, values: List<String>): (Any?) -> Boolean {
        val set = values.toSet()
        return { value ->
            resolveValue(value, path)?.let { resolved ->
                matchesValue(resolved) { element -> stringValue(element)?.let { setContains(it, set) } ?: false }
            } ?: false
        }
    }

    /**
     * Passes only when no element's hash is in the set; a missing value fails, while a value that
     * cannot be sized passes.
     */
    fun stringNotContainsAll(path: PropertyIdentifier, values: List<String>): (Any?) -> Boolean {
        val set = values.toSet()
        return { value ->
            resolveValue(value, path)?.let { resolved ->
                !matchesValue(resolved) { element -> stringValue(element)?.let { setContains(it, set) } ?: false }
            } ?: false
        }
    }

    fun propertyTimeEquals(propertyIds: PropertyIdentifier, needle: Number): (Any?) -> Boolean = { other ->
        resolveLongAt(propertyIds, other)?.let { it == needle.toLong() } ?: false
    }

    fun numericCompareAt(path: PropertyIdentifier, value: Number, compare: BinaryFunction): (Any?) -> Boolean = { other ->
        resolveValue(other, path)?.let { numberValue(it)?.let { d -> compare(d, value.toDouble()) } } ?: false
    }

    fun timeGreaterThan(prop: Number): (Any?) -> Boolean = { value -> resolveLong(value)?.let { it > prop.toLong() } ?: false }

    /**
     * The limit is converted to a Double on each element test; elements with no number form count
     * as non-matching.
     */
    fun numericCompareEach(path: PropertyIdentifier, value: Number, compare: BinaryFunction): (Any?) -> Boolean = { other ->
        resolveValue(other, path)?.let { resolved ->
            matchesValue(resolved) { element -> numberValue(element)?.let { compare(it, value.toDouble()) } ?: false }
        } ?: false
    }

    /**
     * A missing property short-circuits to false, so filter never receives null.
     */
    fun predicateOnProperty(path: PropertyIdentifier, filter: (Any?) -> Boolean): (Any?) -> Boolean = { value: Any? ->
        resolveValue(value, path)?.let { filter(it) } ?: false
    }

    /**
     * Reads the "time" key from defaultKeys; a null value stays null without a lookup.
     */
    private fun resolveLong(value: Any?) =
        toLongProperty(value?.let { resolveValue(it, defaultKeys) })

    private fun resolveLongAt(path: PropertyIdentifier, value: Any?) =
        toLongProperty(value?.let { resolveValue(it, path) })

    fun greaterOrEqual(value: Double): (Any?) -> Boolean = { other ->
        numberValue(other)?.let { it >= value } ?: false
    }

    /**
     * Negates whatever the predicate returns, so a false caused by a missing value becomes true.
     */
    fun not(predicate: (Any?) -> Boolean): (Any?) -> Boolean = { value ->
        !predicate(value)
    }

    fun lessThan(value: Double): (Any?) -> Boolean = { other ->
        numberValue(other)?.let { it < value } ?: false
    }

    /**
     * Hashes the UTF-8 bytes, encodes them and keeps the first eight characters; an encoder output
     * shorter than eight characters makes substring throw StringIndexOutOfBoundsException.
     */
    fun hashString(value: String): String {
        val bytes = value.toByteArray(Charsets.UTF_8)
        return encoder(hasher(bytes)).substring(0, 8)
    }

    /**
     * Inclusive on both bounds and generic over any Comparable.
     */
    private fun <T : Comparable<T>> betweenPredicate(min: T, max: T): (T) -> Boolean = { value ->
        value >= min && value <= max
    }

    /**
     * The check is chosen once from the runtime type, with numbers compared as Doubles; any other
     * comparison, null included, throws IllegalArgumentException at build time, and a null input
     * fails.
     */
    fun valueEqualityPredicate(comparison: Any?): (Any?) -> Boolean {
        val check: (Any?) -> Boolean = when (comparison) {
            is String -> { data -> stringValue(data) == comparison }
            is Number -> { data -> numberValue(data) == comparison.toDouble() }
            is Boolean -> { data -> booleanValue(data) == comparison }
            else -> throw IllegalArgumentException("invalid property type $comparison")
        }
        return { value ->
            if (value != null) matchesValue(value, check) else false
        }
    }

    // An empty list is tested as a single null element.
    fun matchesValue(value: Any, predicate: (Any?) -> Any?): Boolean {
        // A null size means the accessor does not treat the value as a list, so nothing can match.
        val size = propertyAccessor.size(value) ?: return false
        // An empty list still calls the predicate once with null, so a NullOperand check passes on
        // it.
        if (size == 0) {
            return predicate(null) == true
        }
        for (index in 0 until size) {
            // Only a result equal to true counts, so null or a non-Boolean result never matches.
            if (predicate(propertyAccessor.elementAt(value, index)) == true) {
                return true
            }
        }
        return false
    }

    /**
     * Null elements are dropped, and filter must return exactly true; a value that cannot be sized
     * gives null.
     */
    fun listValue(value: Any, filter: (Any?) -> Any?): List<Any>? {
        val size = propertyAccessor.size(value) ?: return null
        val result = ArrayList<Any>(size)
        for (index in 0 until size) {
            val element = propertyAccessor.elementAt(value, index)
            if (element != null && filter(element) == true) {
                result.add(element)
            }
        }
        return result
    }

    /**
     * Each non-null element is turned into a row by getNestedProperty, and elements with no row
     * view are dropped before filter sees them.
     */
    fun listValueOrNull(value: Any, filter: (RowAccessor?) -> Any?): List<RowAccessor>? {
        val size = propertyAccessor.size(value) ?: return null
        val result = ArrayList<RowAccessor>(size)
        for (index in 0 until size) {
            val element = propertyAccessor.elementAt(value, index)
            if (element != null) {
                // The filter and any later lookup at valuePath run against this row view, not
                // against the raw element.
                val item = getNestedProperty(element)
                if (item != null && filter(item) == true) {
                    result.add(item)
                }
            }
        }
        return result
    }

    // Returns [expected] as soon as one filtered element's predicate yields it, otherwise its opposite.
    private fun hasMatchingElement(value: Any, predicate: (Any?) -> Boolean, filter: (Any?) -> Boolean, expected: Boolean): Boolean {
        // A value that cannot be sized gives false whatever expected is.
        val size = propertyAccessor.size(value) ?: return false
        for (index in 0 until size) {
            val element = propertyAccessor.elementAt(value, index)
            // Null elements are skipped, and predicate runs only after filter passes, because of
            // the short-circuit &&.
            if (element != null && filter(element) && predicate(element) == expected) {
                return expected
            }
        }
        return !expected
    }


    /**
     * Wraps boolLoopRun so allOf and anyOf share one loop, which differs only in expected.
     */
    fun combinePredicates(predicates: List<(Any?) -> Boolean>, expected: Boolean): (Any?) -> Boolean = { value ->
        boolLoopRun(predicates, expected, value)
    }

    fun timeLessOrEqual(prop: Number): (Any?) -> Boolean = { value -> resolveLong(value)?.let { it <= prop.toLong() } ?: false }

    /**
     * Rows use their own lookup and other values go through PropertyAccessor.valueAt; null stays
     * null.
     */
    private fun resolveValue(value: Any?, path: List<String>): Any? =
        if (value is RowAccessor) value.lookup(path) else value?.let { propertyAccessor.valueAt(it, path) }

    private fun resolveValue(value: Any?, path: PropertyIdentifier) = resolveValue(value, path.value)

    /**
     * A Number converts directly, without the accessor; other values go through asDouble.
     */
    fun numberValue(value: Any?): Double? {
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
        // An automaton with no edge tables accepts any text, including an empty string.
        if (chars.isEmpty()) {
            return true
        }
        // Locale.ROOT keeps lower-casing the same in every default locale.
        val lower = value.lowercase(Locale.ROOT)
        var state = 0
        for (c in lower) {
            var index = chars[state].indexOf(c)
            // On a missing edge the walk follows fallback links until a state has an edge for c or
            // the root is reached.
            while (state > 0 && index == -1) {
                state = fallbacks[state]
                index = chars[state].indexOf(c)
            }
            // With no edge even at the root, the character is skipped and the state stays 0, so a
            // match can begin after unmatched text.
            if (index != -1) {
                state = transitions[state][index]
                // Returns at the first terminal state reached after a transition; the root is
                // never checked, so an empty text fails unless the tables are empty.
                if (terminal[state]) {
                    return true
                }
            }
        }
        return false
    }

    /**
     * Kept in the companion so boolLoopRun can run without an instance.
     */
    companion object {
        // Returns [expected] as soon as one predicate yields it, otherwise its opposite.
        fun boolLoopRun(predicates: List<Any?>, expected: Boolean, value: Any?): Boolean {
            // Each element is cast to a function and its result compared with expected, so
            // non-Boolean results never stop the loop; an empty list returns !expected.
            for (predicate in predicates) {
                @Suppress("UNCHECKED_CAST")
                if ((predicate as (Any?) -> Any?)(value) == expected) {
                    return expected
                }
            }
            return !expected
        }
    }
}

/**
 * The fold step passed to rangePredicate, as in max, min, product or sum.
 */
typealias Operator = (Double, Double) -> Double
/**
 * The comparison used by numericCompareAt and numericCompareEach, called with the actual value
 * first and the limit second.
 */
typealias BinaryFunction = (Double, Double) -> Boolean
