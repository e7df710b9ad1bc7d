/*
 * Builds query expressions that turn event rows into metric results: counters, maxima, signed
 * sums, per-session counts, combinations of several expressions, timeouts and time buckets. Most
 * builders pair a combiner with a StateEvaluator. Its transform turns one row into a CrdtState, or
 * null when the row does not match, and its evaluate turns the accumulated state back into a
 * result. A row matches when its value at nameKeys, converted to a string through context, equals
 * the requested key and the timeKey predicate accepts the row. Composite builders nest operand
 * states under "a" and "b" with mergeStates or mergeOptional, and split them again with
 * applyOperands or the pair evaluators, so the nesting and splitting sides must stay in step.
 */
package app.metrics2

import app.aggregate.Bound
import app.aggregate.CrdtState
import app.aggregate.Endpoint
import app.aggregate.FilterGroup
import app.aggregate.FilterTree
import app.aggregate.Limit
import app.aggregate.NumericOp
import kotlin.math.ceil
import kotlin.math.floor

/**
 * context supplies every string and number conversion done by the asDouble, requireDouble and
 * asString extensions below.
 */
class SessionMetrics(val context: ValueConverter, val engine: ConditionFactory) {
    /**
     * Lookup path for the event name that each row-level builder compares with its key.
     */
    internal val nameKeys = listOf("name")
    internal val timeKeys = listOf("time")

    /** Counts the matching events. */
    fun createCounter(
        key: String,
        timeKey: (RowAccessor) -> Boolean,
        timeValue: (Any?) -> Any?
    ): QueryExpr {
        // Each matching row yields a counter increment of 1, and any other row yields null.
        // evaluate reads the accumulated bound as a Long, so three matching rows give 3 and an
        // absent state gives 0.
        val name = object : StateEvaluator {
            override fun evaluate(state: CrdtState?, m: EvalState): Any {
                return state?.asBound()?.number?.toLong() ?: 0L
            }

            override fun transform(row: RowAccessor, m: EvalState): CrdtState? {
                return if (row.lookup(nameKeys).asString() == key && timeKey(row))
                    CrdtState.incrementCounter(NumericOp.BoundedAddOp(1), 1L)
                else null
            }
        }
        return LongToValueExpr(LongSumOp(0L), name, timeValue)
    }

    /** Splits a state built by [mergeStates] back into the value of each operand. */
    internal fun applyOperands(names: List<QueryExpr>, state: CrdtState?, m: EvalState): List<Any?> {
        fun evaluateAt(index: Int, operandState: CrdtState?): Any? =
            names[index].evaluator().evaluate(operandState, m)

        // Every slot starts at its operand's combiner identity, so an operand whose state is
        // missing from the nesting keeps that identity in the result.
        val values = names.map { it.combiner().identity() }.toMutableList()
        var current = state
        // mergeStates never wraps a single state, so a lone operand is evaluated directly and the
        // loop below does not run.
        if (names.size == 1 && state != null) values[0] = evaluateAt(0, state)
        // Walks from the outermost level inward. Example with three names and {a: {a: s0, b: s1},
        // b: s2}: i=2 reads s2 and descends into "a", then i=1 reads s1 and s0.
        for (i in names.size - 1 downTo 1) {
            // Stops once the chain yields no map, which leaves the remaining slots at identity.
            val map = current?.asMap() ?: break
            if (map["b"] != null) {
                values[i] = evaluateAt(i, map["b"])
            }
            // Only the innermost level holds the first operand under "a"; at every outer level "a"
            // is the next map to descend into.
            if (map["a"] != null && i == 1) {
                values[0] = evaluateAt(0, map["a"])
            }
            current = map["a"]
        }
        return values.toList()
    }

    /** Counts the matching events per session, limited to [limit] sessions. */
    fun createGroupedOperator(
        key: String,
        timeKey: (RowAccessor) -> Boolean,
        timeValue: (Any?) -> Any?,
        limit: Number,
    ): QueryExpr {
        // Rows without a session id are skipped by transform.
        fun sessionIdOf(row: RowAccessor): String? = row.lookup(listOf("session_id")).asString()

        val name = object : StateEvaluator {
            override fun evaluate(state: CrdtState?, m: EvalState): Any {
                // Digs the session map out of the FilterGroup register. A missing layer or any
                // other shape gives an empty map, and a session state without a bound counts as 0.
                val sessions = ((state?.state?.value as FilterGroup?)?.payload as? FilterTree.Register)?.value
                val codec = (sessions as? Limit.CountLimit)?.group?.mapValues {
                    it.value.asBound()?.number ?: 0
                } ?: emptyMap<Any?, Number>()
                return codec
            }

            override fun transform(row: RowAccessor, m: EvalState): CrdtState? {
                val type = sessionIdOf(row) ?: return null
                // Converts the lookup result to a string before comparing it with [key].
                return if (row.lookup(nameKeys).asString() == key && timeKey(row))
                    // Each matching row contributes a count of 1 for its own session inside a
                    // CountLimit. limit.toInt() truncates, so a limit of 2.9 passes 2.
                    CrdtState(
                        FilterGroup(
                            listOf(
                                NumericOp.BoundedAddOp(),
                            ),
                            // Keyed by the session id, a string.
                            FilterTree.Register(Limit.CountLimit(
                                limit.toInt(),
                                null,
                                mapOf(type to CrdtState(
                                    FilterTree.Items(listOf(
                                        Endpoint.ValueEndpoint(Bound.LongBound(1L))
                                    ))
                                ))
                            ))
                        )
                    ) else null
            }
        }
        return MapSizeExpr(MapMergeOp(emptyMap<Any?, Any?>()), name, timeValue)
    }

    fun createLagged(
        name: QueryExpr,
        key: String,
        lag: Number,
    ): QueryExpr {
        // Builds the window with a currentMillis of -1 and the lag as its range, then folds it
        // with a list pad seeded by an empty list and the same lag.
        return ListFoldExpr(
            ListPadOp(emptyList<Any?>(), lag),
            createWindowed(name, key, lag, -1).evaluator(),
            name
        )
    }

    fun createUuidOperator(
        key: String
    ): QueryExpr {
        return SegmentActivationExpr(
            UnitCombiner2(Unit),
            NullResultEvaluator(),
            this,
            key
        )
    }

    /** Flag value stored for [group] and [key], false when missing. */
    internal fun isEnabled(m: EvalState, group: String, key: String): Boolean {
        // The group's entry must be a List or absent. Any other type throws ClassCastException
        // from the cast, and an absent group gives false.
        return (m.state[group] as List<*>?)?.contains(key) ?: false
    }

    fun createWindowed(
        name: QueryExpr,
        key: String,
        range: Number,
        currentMillis: Number
    ): QueryExpr {
        // range sizes both the pad and the lookup evaluator, and name fills both the source and
        // the trailing expression slots.
        return ListReduceExpr(
            ListPadOp(emptyList<Any?>(), range),
            SegmentLookupEvaluator(
                name,
                this,
                currentMillis,
                range,
                name
            ),
            name
        )
    }

    /** Nests the states left to right: the merged ones under "a", the next one under "b". */
    internal fun mergeStates(states: List<CrdtState?>): CrdtState? {
        // states must not be empty, because states[0] throws IndexOutOfBoundsException on an empty
        // list. A one-element list comes back as its own state, unwrapped.
        var merged = states[0]
        for (i in 1 until states.size) {
            val next = states[i]
            val previous = merged
            // Null entries are left out rather than stored. For example, [s0, null, s2] gives {a:
            // {a: s0}, b: s2}, and applyOperands then leaves slot 1 at identity. Each step wraps a
            // map even when every input is null.
            merged = CrdtState(buildMap<Comparable<*>, CrdtState> {
                if (previous != null) put("a", previous)
                if (next != null) put("b", next)
            })
        }
        return merged
    }

    fun createKeyedOperator(
        key: String,
        timeValue: (Any?) -> Any?,
    ): QueryExpr {
        return MappedNode(
            UnitCombiner2(Unit),
            NullResultEvaluator(),
            timeValue,
            this,
            key
        )
    }

    internal fun scoreOf(key: String, m: EvalState): Double {
        // The lookalike API serves the user's score of a model under "1p"; weight tables are scored here.
        ((m.outputs[key] as? Map<*, *>)?.get("1p") as? String)?.let { return it.toDouble() }
        // The casts are unchecked, so entries of other types only fail with ClassCastException
        // when evaluateModel reads them.
        @Suppress("UNCHECKED_CAST")
        return evaluateModel(
            m.state as Map<String, List<String>>,
            m.outputs as Map<String, Map<String, Map<String, Double>>>,
            key
        )
    }

    /**
     * Logistic score of [features] under the weights stored for [key];
     * 0.0 when no feature value has a weight.
     */
    fun evaluateModel(
        features: Map<String, List<String>>,
        models: Map<String, Map<String, Map<String, Double>>>,
        key: String
    ): Double {
        // Maps any total into (0, 1); a total of 0 gives 0.5.
        fun sigmoid(x: Double): Double = 1.0 / (Math.pow(Math.E, -x) + 1.0)

        val weights = models[key] ?: emptyMap()
        // This guard returns 0.0 even when a constant weight exists, so the constant alone never
        // produces a score.
        if (features.any { (feature, values) -> values.any { weights[feature]?.containsKey(it) == true } }) {
            // Each value's weight is looked up under its own feature. Unknown values add 0.0, and
            // a repeated value counts once per occurrence.
            val sums = features.map { (feature, values) -> values.sumOf { weights[feature]?.get(it) ?: 0.0 } }
            // The intercept is the "const" entry of the "1p" table. Example: weights {country:
            // {us: 0.5}, 1p: {const: -0.5}} with features {country: [us, us]} give -0.5 + 1.0 =
            // 0.5, which scores about 0.62.
            var total = weights["1p"]?.get("const") ?: 0.0
            for (sum in sums) {
                total += sum
            }
            return sigmoid(total)
        }
        return 0.0
    }

    /** Puts the present states under "a" and "b"; null when both are missing. */
    internal fun mergeOptional(first: CrdtState?, second: CrdtState?): CrdtState? {
        // A row that neither operand turns into state yields null, the same result a single
        // evaluator gives for a non-matching row.
        return if (first == null && second == null) {
            null
        } else {
            CrdtState(buildMap<Comparable<*>, CrdtState> {
                if (first != null) put("a", first)
                if (second != null) put("b", second)
            })
        }
    }

    fun createEvaluator(name: QueryExpr): QueryExpr {
        return ConditionalNode(
            name,
            BooleanMapper(name),
            name
        )
    }

    fun createMapped(
        filterable: (Any?) -> Any?,
        name: QueryExpr
    ): QueryExpr {
        // Reuses name's combiner and evaluator unchanged and adds filterable to the node.
        return BooleanTransform(
            name.combiner(),
            name.evaluator(),
            filterable,
            name
        )
    }

    /** Largest value found under [name] in the matching events. */
    fun createMaxOperator(
        key: String,
        timeKey: (RowAccessor) -> Boolean,
        name: List<String>,
        timeValue: (Any?) -> Any?,
    ): QueryExpr {
        // A matching row with no numeric value at name yields null, as a non-matching row does.
        // evaluate gives negative infinity when no value was seen, the same value MaxFolder is
        // seeded with.
        val opr = object : StateEvaluator {
            override fun transform(row: RowAccessor, m: EvalState): CrdtState? {
                return if (
                    row.lookup(nameKeys).asString() == key && timeKey(row)
                ) {
                    row.lookup(name)?.asDouble()?.let { CrdtState.incrementDecimal(NumericOp.MaxOp(1), it) }
                } else null
            }

            override fun evaluate(state: CrdtState?, m: EvalState): Double {
                return state?.asBound()?.number?.toDouble() ?: Double.NEGATIVE_INFINITY
            }
        }
        return NumberMapper(MaxFolder(Double.NEGATIVE_INFINITY), opr, timeValue)
    }

    /**
     * Returns [boolean] as soon as one callback yields it, otherwise its negation.
     */
    fun List<(Unit) -> Boolean>.allAnyHelper(boolean: Boolean): Boolean {
        // Callbacks after the first hit are not called. Example with boolean false: results [true,
        // false, true] stop at the second callback and return false; if none yields false, the
        // result is true.
        for (callback in this) {
            if (callback(Unit) == boolean) return boolean
        }
        // An empty list gives !boolean, so anyTrue is false and allTrue is true.
        return !boolean
    }

    internal fun List<(Unit) -> Boolean>.anyTrue(): Boolean {
        return allAnyHelper(true)
    }

    internal fun List<(Unit) -> Boolean>.allTrue(): Boolean {
        // Mirror of anyTrue: stops at the first false.
        return allAnyHelper(false)
    }

    fun createAnyOperator(
        names: List<QueryExpr>,
    ): QueryExpr {
        return createCombinator(names) { it.anyTrue() }
    }

    fun createAllOperator(
        names: List<QueryExpr>,
    ): QueryExpr {
        return createCombinator(names) { it.allTrue() }
    }

    fun createCombinedPair(
        name1: QueryExpr,
        name2: QueryExpr
    ): QueryExpr {
        // Both operands see every row, and their states share one node, the first under "a" and
        // the second under "b".
        return PairNode(
            PairZipOp(Pair(name1.combiner().identity(), name2.combiner().identity()), name1, name2),
            object : StateEvaluator {
                override fun transform(row: RowAccessor, m: EvalState): CrdtState? {
                    return mergeOptional(
                        name1.evaluator().transform(row, m),
                        name2.evaluator().transform(row, m)
                    )
                }

                override fun evaluate(state: CrdtState?, m: EvalState): Any {
                    // When a map is present, a side whose key is missing is evaluated on null
                    // rather than replaced by identity. Only a missing map gives both identities.
                    val map = state?.asMap()
                    return if (map != null) {
                        Pair(
                            name1.evaluator().evaluate(
                                map["a"],
                                m
                            ),
                            name2.evaluator().evaluate(
                                map["b"],
                                m
                            )
                        )
                    } else {
                        Pair(
                            name1.combiner().identity(),
                            name2.combiner().identity()
                        )
                    }
                }
            },
            name1,
            name2
        )
    }

    fun createViewQuery(
        key: String,
        viewId: String,
        emit: Boolean,
        callerSocket: String,
    ): QueryExpr {
        // Delegates with the same four arguments in the same order.
        return createNotifyingQuery(
            key,
            viewId,
            emit,
            callerSocket
        )
    }

    /**
     * Session timeout of 30 minutes, keyed by "session_id".
     */
    fun withSessionTimeout(
        name: QueryExpr
    ): QueryExpr {
        // 1000 * 60 * 30 = 1,800,000 ms; NameSelector is the function that reads each row's id.
        return wrapWithTimeout(
            NameSelector,
            listOf("session_id"),
            1000 * 60 * 30
        )(name)
    }

    /**
     * View timeout of 5 minutes, keyed by "view_id".
     */
    fun withViewTimeout(
        name: QueryExpr
    ): QueryExpr {
        // 1000 * 60 * 5 = 300,000 ms, with TagSelector as the id function.
        return wrapWithTimeout(
            TagSelector,
            listOf("view_id"),
            1000 * 60 * 5
        )(name)
    }

    /**
     * Wraps a filter so that its state is kept per id under [initialKeys]
     * and expires after [allowedMillis].
     */
    fun wrapWithTimeout(
        currentId: (RowAccessor) -> Any?,
        initialKeys: List<String>,
        allowedMillis: Int,
    ): (QueryExpr) -> QueryExpr {
        // Each application builds a fresh node. Its fold starts from a SessionViewState with a
        // null uuid and the wrapped expression's identity as payload, and currentId and the
        // wrapped expression are each passed more than once.
        return {
            FilteredNode(
                MergeFolder(
                    SessionViewState(
                        null,
                        it.combiner().identity()
                    ),
                    it
                ),
                WindowedSeries(
                    this,
                    initialKeys,
                    currentId,
                    it,
                    allowedMillis,
                    it,
                    currentId
                ),
                it,
                currentId
            )
        }
    }

    fun createPairedOperator(
        name1: QueryExpr,
        name2: QueryExpr,
        timeKey: (Any?) -> Any?,
    ): QueryExpr {
        // Same state layout and evaluation as createCombinedPair; the difference is that timeKey
        // is handed to the node.
        return ZipNode(
            PairZipOp(Pair(name1.combiner().identity(), name2.combiner().identity()), name1, name2),
            object : StateEvaluator {
                override fun transform(row: RowAccessor, m: EvalState): CrdtState? {
                    return mergeOptional(
                        name1.evaluator().transform(row, m),
                        name2.evaluator().transform(row, m)
                    )
                }

                override fun evaluate(state: CrdtState?, m: EvalState): Any {
                    val map = state?.asMap()
                    return if (map != null)
                        Pair(
                            name1.evaluator().evaluate(
                                map["a"],
                                m),
                            name2.evaluator().evaluate(
                                map["b"],
                                m)
                        )
                    else Pair(
                        name1.combiner().identity(),
                        name2.combiner().identity()
                    )
                }
            },
            timeKey,
            name1, name2
        )
    }

    /** Sum of the values found under [names]; negative values go to the second bound. */
    fun createDifferenceOperator(
        key: String,
        timeKey: (RowAccessor) -> Boolean,
        names: List<String>,
        timeValue: (Any?) -> Any?
    ): QueryExpr {
        // Non-negative values go into a single endpoint. Negative ones are stored by magnitude in
        // the second endpoint, behind an unbounded first one.
        val filter = object : StateEvaluator {
            override fun transform(row: RowAccessor, m: EvalState): CrdtState? {
                return if (
                    row.lookup(nameKeys).asString() == key && timeKey(row)
                ) {
                    // Example: -3.0 is stored as 3.0 in the second position, and evaluate
                    // subtracts the second number from the first.
                    row.lookup(names)?.asDouble()?.let { double ->
                        if (double < 0) CrdtState(
                            listOf(NumericOp.BoundedAddOp(2)),
                            FilterTree.Items(
                                listOf(
                                    Endpoint.UnboundedEndpoint,
                                    Endpoint.ValueEndpoint(Bound.DoubleBound(-double))
                                )
                            )
                        ) else {
                            CrdtState(
                                listOf(NumericOp.BoundedAddOp(2)),
                                FilterTree.Items(
                                    listOf(
                                        Endpoint.ValueEndpoint(Bound.DoubleBound(double))
                                    )
                                )
                            )
                        }
                    }
                } else null
            }

            // An absent state, or one without a pair, gives 0.0.
            override fun evaluate(state: CrdtState?, m: EvalState): Double {
                return state?.asPair()?.let {
                    it.first.number.toDouble() - it.second.number.toDouble()
                } ?: 0.0
            }
        }
        return NumberMapper(SumFolder(0.0), filter, timeValue)
    }

    fun createNotifyingQuery(
        key: String,
        viewId: String,
        emit: Boolean,
        callerSocket: String,
    ): QueryExpr {
        return LabelNode(
            UnitCombiner2(Unit),
            NullResultEvaluator(),
            this,
            key,
            viewId,
            emit,
            callerSocket
        )
    }

    fun createCeilingBatch(
        timeValue: QueryExpr,
        timePeriod: Number,
        timeStart: Number
    ): QueryExpr {
        // Bucket count, for example ceil(3600 / 1000) = 4.0. The division is in doubles, so a
        // timeStart of 0 gives Infinity, or NaN when timePeriod is also 0.
        val timeBs = ceil(timePeriod.toDouble() / timeStart.toDouble())
        return ValuesFold(
            MergeMaps(TimeWindowState(Long.MIN_VALUE, emptyMap()), timeValue),
            RangeSeries(timeValue, this, timePeriod, timeBs, timePeriod, timeBs, timeValue),
            timeValue
        )
    }

    /** Index of the bucket of length [period] that holds [time]. */
    internal fun bucketOf(period: Double, time: Long): Long {
        // The Long time is divided as a Double and floored, so with period 1000.0 the time 2500
        // falls in bucket 2 and -1 falls in bucket -1, not 0.
        return floor(time / period).toLong()
    }

    internal fun bucketState(offset: Number, period: Double, start: Long, time: Long, value: Any?): TimeWindowState {
        // The start is shifted back by offset before bucketing. With offset 500, period 1000.0 and
        // start 2500, the start bucket is 2, and time 3100 maps to bucket 3, which holds value.
        val startBucket = bucketOf(period, start - offset.toLong())
        val timeBucket = bucketOf(period, time)
        return TimeWindowState(startBucket, mapOf(timeBucket to value))
    }

    /** Calls the flag listener when [force] is set or the flag is enabled. */
    internal fun checkFlag(m: EvalState, group: String, key: String, force: Boolean, source: String): Boolean {
        // The return value reports the flag only: with force set and the flag off, the listener
        // runs but false is returned.
        val enabled = isEnabled(m, group, key)
        if (force || enabled) {
            m.callback(group, key, source)
        }
        return enabled
    }

    fun createCombinator(
        names: List<QueryExpr>, timeValue: (List<(Unit) -> Boolean>) -> Boolean
    ): QueryExpr {
        // timeValue receives a list of Boolean callbacks, and createAnyOperator and
        // createAllOperator pass anyTrue and allTrue here. Row states nest through mergeStates and
        // split again through applyOperands, so both must see names in the same order.
        return ListZipNode(
            ListZipOp(names.map { it.combiner().identity() }, names),
            object : StateEvaluator {
                override fun transform(row: RowAccessor, m: EvalState): CrdtState? {
                    return mergeStates(names.map { it.evaluator().transform(row, m) })
                }

                override fun evaluate(state: CrdtState?, m: EvalState): Any {
                    return applyOperands(names, state, m)
                }
            },
            timeValue,
            names
        )
    }

    fun createOrPair(name1: QueryExpr, name2: QueryExpr): QueryExpr {
        // Same state layout as the other pair builders; it is built as a PairExpr and its result
        // is a Kotlin Pair created with to.
        return PairExpr(
            PairZipOp(Pair(
                name1.combiner().identity(),
                name2.combiner().identity()
            ), name1, name2),
            object : StateEvaluator {
                override fun transform(row: RowAccessor, m: EvalState): CrdtState? {
                    return mergeOptional(
                        name1.evaluator().transform(row, m),
                        name2.evaluator().transform(row, m)
                    )
                }

                override fun evaluate(state: CrdtState?, m: EvalState): Any {
                    val map = state?.asMap()
                    return if (map != null)
                        name1.evaluator().evaluate(map["a"], m) to name2.evaluator().evaluate(map["b"], m)
                    else name1.combiner().identity() to name2.combiner().identity()
                }
            },
            name1,
            name2
        )
    }

    /**
     * Null never reaches context; every other value is converted by it.
     */
    internal fun Any?.asDouble(): Double? {
        return if (this != null) context.asDouble(this) else null
    }

    /**
     * Throws IllegalArgumentException both for null and for a value that the converter turns into
     * null.
     */
    internal fun Any?.requireDouble(): Double {
        if (this != null) {
            val value = context.asDouble(this)
            if (value != null) {
                return value
            }
        }
        throw IllegalArgumentException("value mustn't be null")
    }

    internal fun Any?.asString(): String? {
        return if (this != null) context.asString(this) else null
    }

    /** Counts the matching events, each one bounded by [timePeriod]. */
    fun createCountWithin(
        key: String,
        timeKey: (RowAccessor) -> Boolean,
        timeValue: (Any?) -> Any?,
        timePeriod: Long,
    ): QueryExpr {
        // Each matching row adds 1. timePeriod is used both in the MinSumOp seed and as the bound
        // of every increment.
        return LongMapExpr(
            MinSumOp(0L, timePeriod),
            object : StateEvaluator {
                override fun transform(row: RowAccessor, m: EvalState): CrdtState? {
                    return if (
                        row.lookup(nameKeys).asString() == key && timeKey(row)
                    )
                        CrdtState.incrementCounter(
                            NumericOp.BoundedAddOp(
                                1,
                                Bound.LongBound(timePeriod)
                            ), 1L)
                    else null
                }

                override fun evaluate(state: CrdtState?, m: EvalState): Any {
                    return state?.asBound()?.number?.toLong() ?: 0L
                }
            },
            timeValue
        )
    }

    class SessionViewState(
        val uuid: String?,
        val payload: Any?
    ) {
        /**
         * Equality and hashCode both cover uuid and payload and handle null, so two states with
         * equal fields compare equal and hash alike.
         */
        override fun equals(o: Any?): Boolean {
            if (this === o) return true
            if (o !is SessionViewState) return false
            if (uuid != o.uuid) return false
            if (payload != o.payload) return false
            return true
        }

        override fun hashCode(): Int {
            var result = uuid?.hashCode() ?: 0
            result = 31 * result + (payload?.hashCode() ?: 0)
            return result
        }

        override fun toString(): String {
            return "SessionViewQueryState(uuid=$uuid, m=$payload)"
        }
    }

    /**
     * bucketState fills count with the start bucket and counts with a single entry from the row's
     * bucket to its value.
     */
    class TimeWindowState(
        val count: Long?,
        val counts: Map<Long, Any?>
    ) {
        override fun equals(o: Any?): Boolean {
            if (this === o) return true
            if (o !is TimeWindowState) return false
            if (count != o.count) return false
            if (counts != o.counts) return false
            return true
        }

        override fun hashCode(): Int {
            // A null count hashes as 0; counts is non-null, so it is hashed directly.
            var result = count?.hashCode() ?: 0
            result = 31 * result + counts.hashCode()
            return result
        }

        override fun toString(): String {
            return "TimeWindowMonoidState(n=$count, m=$counts)"
        }
    }
}
