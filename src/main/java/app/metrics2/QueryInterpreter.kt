/*
 * Decides which queries need evaluating and evaluates them against a sequence of query nodes,
 * returning per-query QueryState maps and error strings. resolveChanges compares stored checksums
 * with the configured ones, seeds fresh states for the ones that differ, and bootstraps them
 * through the node list via runEvents. runEvents hands each node to runQueries, which picks query
 * ids by Trigger, evaluates each one and combines the results with the incoming states. The
 * EvalState passed in is mutated in place (ids, inputs, derived enabled-key state, outputs,
 * callback), so each call sees what earlier calls set.
 */
package app.metrics2

import app.aggregate.ChecksumMerger
import app.aggregate.CrdtState
import app.evaluation.QueryNode

/**
 * Interprets and evaluates queries.
 */
class QueryInterpreter(
    // Id to Query.
    val queries: Map<String, Query2>,
    // Id to Checksum.
    val checksums: Map<String, String>,
    // NodeName to [Id]
    val eventQueryIds: Map<String, List<String>>,
    val numberConverter: ValueConverter,
    val checksumMerger: ChecksumMerger,
) {

    // Reusable no-op node that resolves every value to null.
    private val emptyNode: QueryNode = EmptyNode()

    /**
     * Used only by updateEnvironment to fold new segments into the existing inputs two levels
     * deep.
     */
    private val mapMerger: BinaryMerger = DeepMapMerger()

    /**
     * Failures are gathered as messages here instead of thrown, so one bad query does not stop the
     * others.
     */
    data class Result(
        val queries: Map<String, QueryState>,
        val errors: List<String>,
    ) {
        companion object {
            fun create(
                queries: Map<String, QueryState>,
                errors: List<String> = emptyList(),
            ) =
                Result(queries, errors)
        }
    }

    // Pass 1: adjust the state to allow for updates and invalidate the queryStates
    // Pass 2: if there are any updated queryStates, re-run the interpretation pipeline
    fun resolveChanges(
        queryStates: Map<String, QueryState>,
        externalStateMap: Map<String, Any?>,
        callerEffects: EvalState,
        executionOptions: ExecutionOptions,
        tree: List<QueryNode>,
    ): Result {
        // Every field of the caller effects is reset on each call, and the callback becomes a
        // no-op, so callback invocations during this pass are discarded.
        callerEffects.userId = executionOptions.userId
        callerEffects.sessionId = executionOptions.session
        callerEffects.inputs = executionOptions.segments ?: emptyMap()
        // Derived from inputs, e.g. {"1p": {"4": true, "7": false}} gives {"1p": ["4"]}.
        callerEffects.state = extractEnabledKeys(callerEffects.inputs)
        callerEffects.outputs = executionOptions.lookalikeSegments ?: emptyMap()
        callerEffects.callback = { _, _, _ -> }

        // compare queryStates with checksums to determine which queries need to be run.
        val queriesToInterpret =
            checksums.mapNotNull { (queryId, checksum) ->
                // No need to run state getters if the checksum matches.
                if (queryStates[queryId]?.checksum == checksum) {
                    // A matching checksum means the stored state is still valid and the query is
                    // skipped.
                    null
                } else {
                    // Ids present in checksums but absent from queries are dropped here; the
                    // others get an empty CRDT state and an output computed from that empty state,
                    // which also covers queries with no stored state.
                    queries[queryId]?.let { query ->
                        queryId to
                            QueryState(
                                checksum = checksum,
                                state = CrdtState.empty(),
                                result = query.computeOutput(CrdtState.empty(), callerEffects),
                                activations = emptyMap(),
                            )
                    }
                }
            }.toMap()

        // With no nodes, the stored and freshly seeded states are combined without evaluating
        // anything.
        if (tree.isEmpty()) return Result.create(mapUnion(queryStates, queriesToInterpret))
        // Bootstrap only selects ids that were reseeded above, because it filters node ids to the
        // keys of queriesToInterpret.
        if (queriesToInterpret.isNotEmpty()) {
            val result =
                runEvents(
                    queryStates =
                        queriesToInterpret,
                    externalStateMap,
                    callerEffects,
                    tree,
                    eventTrigger = Trigger.Bootstrap,
                )
            // result.queries holds every reseeded query, evaluated or not, so combining it with
            // the stored states covers all ids.
            return Result.create(mapUnion(queryStates, result.queries), result.errors)
        }
        // No checksum changed, so the stored states come back as they are.
        return Result.create(queryStates)
    }

    /**
     * Evaluates the queries that [eventTrigger] selects for [rootNode] and computes their [QueryState]s.
     */
    private fun runQueries(
        queryStates: Map<String, QueryState>,
        externalStateMap: Map<String, Any?>,
        callerEffects: EvalState,
        rootNode: QueryNode,
        eventTrigger: Trigger,
    ): Result {
        val errors = mutableListOf<String>()
        val evalQueries = mutableMapOf<String, QueryState>()

        // query ids of relevant query nodes for eventTrigger
        val ids =
            eventTrigger.selectQueryIds(eventQueryIds, queryStates, externalStateMap, rootNode)

        // Update segment number if segment info
        recordSegment(rootNode, callerEffects)

        // A missing checksum throws outside the try below, failing the whole call instead of being
        // recorded as an error.
        ids.forEach { id ->
            // Use the existing query state, or start a fresh one for the query's checksum.
            var queryState =
                queryStates[id] ?: QueryState(
                    checksums[id] ?: error("No checksum found for id: $id"),
                    state = CrdtState.empty(),
                    result = QueryOutput(false),
                    activations = emptyMap(),
                )
            // On failure the pre-evaluation state is still stored under the id and the message is
            // appended to errors.
            try {
                queryState = rootNode.evaluateQuery(callerEffects, externalStateMap, id, queryState)
            } catch (throwable: Throwable) {
                errors.add("Failed to interpret query $id, Got $throwable")
            }
            evalQueries[id] = queryState
        }

        return Result.create(mapUnion(queryStates, evalQueries), errors)
    }

    /**
     * Runs the queries for each node of [tree] in order, passing the states computed so far to the next node.
     */
    internal fun runEvents(
        queryStates: Map<String, QueryState>,
        externalStateMap: Map<String, Any?>,
        callerEffects: EvalState,
        tree: List<QueryNode>,
        eventTrigger: Trigger = Trigger.Event,
    ): Result {
        val errors = mutableListOf<String>()
        val evalQueries = mutableMapOf<String, QueryState>()

        // Evaluate each node against the states computed so far.
        tree.forEach { rootNode ->
            val result =
                runQueries(
                    mapUnion(queryStates, evalQueries),
                    externalStateMap,
                    callerEffects,
                    rootNode,
                    eventTrigger,
                )
            evalQueries.putAll(result.queries)
            errors.addAll(result.errors)
        }

        // Because runQueries returns the full union, evalQueries ends up holding the incoming
        // states as well as the evaluated ones.
        return Result.create(evalQueries, errors)
    }

    /**
     * Picks the query ids to evaluate for a node and the current trigger; the result can contain
     * duplicates, and each duplicate is evaluated again.
     */
    private fun Trigger.selectQueryIds(
        relevantQueryIds: Map<String, List<String>>,
        queryStates: Map<String, QueryState>,
        externalStateMap: Map<String, Any?>,
        eventNode: QueryNode,
    ): List<String> = when (this) {
        // Ids registered under the node's name, or none when the name is unknown.
        Trigger.Event -> {
            relevantQueryIds[eventNode.name] ?: emptyList()
        }

        // Same lookup, narrowed to the ids present in queryStates.
        Trigger.Bootstrap -> {
            relevantQueryIds[eventNode.name]
                ?.filter { queryId -> queryStates.containsKey(queryId) }
                ?: emptyList()
        }

        // Ignores the node and takes every externally updated id that has a configured checksum.
        Trigger.UpdateExternalState -> {
            val queryIds = externalStateMap.keys
                .filter { queryId -> checksums.containsKey(queryId) }
            queryIds.toList()
        }

        // Concatenates the ids registered under three fixed keys, so a query listed under two of
        // them is evaluated twice.
        Trigger.UpdateEnvironment -> {
            buildList {
                addAll(relevantQueryIds["!UpdateLookalikeModels"].orEmpty())
                addAll(relevantQueryIds["!UpdateSecondPartyData"].orEmpty())
                addAll(relevantQueryIds["!UpdateThirdPartyData"].orEmpty())
            }
        }
    }


    internal enum class Trigger {
        Event, Bootstrap, UpdateExternalState, UpdateEnvironment
    }


    /**
     * For each key of b, combines the inner maps with mapUnion when a also has that key; keys only
     * in a are not in the result. E.g. a = {"1p": {"4": true}, "2p": {}} and b = {"1p": {"7":
     * false}} give {"1p": mapUnion({"4": true}, {"7": false})}.
     */
    private class DeepMapMerger : BinaryMerger {
        override val default: Map<String, Any?> = emptyMap()

        override fun merge(a: Any?, b: Any?): Map<String, Any?> {
            @Suppress("UNCHECKED_CAST")
            return mergeMaps(
                a as Map<String, Any?>,
                b as Map<String, Any?>,
            )
        }

        private fun mergeMaps(
            a: Map<String, Any?>,
            b: Map<String, Any?>,
        ): Map<String, Any?> {
            return b.mapValues { (key, bMapAny) ->
                val aInnerMapAny = a[key]
                if (aInnerMapAny != null) {
                    @Suppress("UNCHECKED_CAST")
                    mapUnion(
                        aInnerMapAny as Map<String, Any?>,
                        bMapAny as Map<String, Any?>,
                    )
                } else {
                    @Suppress("UNCHECKED_CAST")
                    bMapAny as Map<String, Any?>
                }
            }
        }
    }

    // Remove keys with a false value and keep only the true keys.
    private fun extractEnabledKeys(data: Map<String, Any?>): Map<String, List<String>> =
        (
            data
                .mapValues {
                    // Every top-level value must be a map whose values are Booleans, otherwise the
                    // casts throw; the key order of the inner map is kept.
                    @Suppress("UNCHECKED_CAST")
                    (it.value as Map<String, Any?>)
                        .filterValues { value -> value as Boolean }
                        .map { innerEntry -> innerEntry.key }
                }
            )

    /**
     * Only segment entry and exit nodes with a numeric segment_number change anything. E.g.
     * SegmentEntry with 12.0 sets inputs["1p"]["12"] = true, so state["1p"] gains "12"; a later
     * SegmentExit sets it to false and removes it.
     */
    private fun recordSegment(node: QueryNode, callerEffects: EvalState) {
        // Update segment number if segment info
        val segmentNumber = segmentNumber(node)

        if (segmentNumber != null) {
            val params = callerEffects.inputs
            callerEffects.inputs = buildMap {
                putAll(params)
                val segmentDetails =
                    buildMap<String, Any?> {
                        @Suppress("UNCHECKED_CAST")
                        putAll(params["1p"] as Map<String, Any?>? ?: emptyMap())
                        // Written after the existing "1p" entries, so it overrides any earlier
                        // value for the same segment.
                        put(segmentNumber.toString(), node.name == "SegmentEntry")
                    }
                put("1p", segmentDetails)
            }
            callerEffects.state = extractEnabledKeys(callerEffects.inputs)
        }
    }

    private fun QueryNode.evaluateQuery(
        callerEffects: EvalState,
        externalStateMap: Map<String, Any?>,
        id: String,
        queryState: QueryState,
    ): QueryState {
        // Obtain and calculate the updated CrdtState.
        val query = queries[id] ?: error("No query found with id: $id")
        // A null update is treated as an empty CRDT state.
        val updatedCrdtState = query.evaluate(this, callerEffects) ?: CrdtState.empty()

        // Merge the queryState with the updated state, then with the external state.
        val noDynamicUpdateNeeded = checksumMerger.merge(
            queryState.state,
            updatedCrdtState,
        )
        // The external state only feeds the output computation; the stored state below keeps just
        // the merge of the internal state and this node's update.
        val updatedQueryState =
            externalStateMap[id]?.let { otherState ->
                checksumMerger.merge(
                    noDynamicUpdateNeeded,
                    otherState as CrdtState,
                )
            } ?: noDynamicUpdateNeeded

        // Checksum and activations are carried over unchanged.
        return queryState.copy(
            state = noDynamicUpdateNeeded,
            result = query.computeOutput(updatedQueryState, callerEffects),
        )
    }

    /**
     * Only non-null options overwrite the caller effects; segments are merged into the existing
     * inputs rather than replacing them, the derived state is recomputed only when segments are
     * given, and onActivation stays installed for later calls.
     */
    fun updateEnvironment(
        queryStates: Map<String, QueryState>,
        externalStateMap: Map<String, Any?>,
        callerEffects: EvalState,
        executionOptions: ExecutionOptions,
        onActivation: (String, String, String) -> Unit,
    ): Result {
        val updatedParams = executionOptions.segments?.let { newState ->
            mapMerger.merge(callerEffects.inputs, newState)
        } ?: callerEffects.inputs
        executionOptions.session?.let { callerEffects.sessionId = it }
        executionOptions.userId?.let { callerEffects.userId = it }
        executionOptions.lookalikeSegments?.let { callerEffects.outputs = it }
        callerEffects.inputs = updatedParams
        callerEffects.state =
            if (executionOptions.segments != null) {
                extractEnabledKeys(callerEffects.inputs)
            } else {
                callerEffects.state
            }
        callerEffects.callback = onActivation
        return runQueries(
            queryStates,
            externalStateMap,
            callerEffects,
            emptyNode,
            Trigger.UpdateEnvironment,
        )
    }

    /**
     * Leaves the caller effects untouched and re-evaluates only the ids found in externalStateMap.
     */
    fun updateExternalState(
        queryStates: Map<String, QueryState>,
        externalStateMap: Map<String, Any?>,
        effectsFactory: EvalState,
    ): Result {
        return runQueries(
            queryStates,
            externalStateMap,
            effectsFactory,
            emptyNode,
            Trigger.UpdateExternalState,
        )
    }

    /**
     * Its empty name matches no registered ids for Event or Bootstrap lookups and is never a
     * segment node, so recordSegment skips it.
     */
    private class EmptyNode : QueryNode {
        override val name: String = ""

        override fun resolveValue(path: List<String>): Any? = null

        override fun resolveFallback(furtherExpected: List<String>): Any? = null
    }

    private fun segmentNumber(node: QueryNode): Int? {
        var number: Int? = null
        if (node.name == "SegmentEntry" || node.name == "SegmentExit") {
            val value = node.resolveValue(path = listOf("segment_number"))
            if (value != null) {
                val converted = numberConverter.asDouble(value)
                if (converted != null) {
                    // Fractions are truncated, e.g. 3.9 becomes segment 3.
                    number = converted.toInt()
                }
            }
        }
        return number
    }
}
