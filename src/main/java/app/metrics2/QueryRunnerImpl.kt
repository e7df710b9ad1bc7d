/*
 * Runs compiled queries through a QueryInterpreter and converts stored state to and from JSON.
 * keyMap links each query key to the name its state is stored under. One ChecksumMerger is shared
 * by the interpreter, decodeState and encodeMerged. decodeState joins decoded external state into
 * the stored external state. encodeMerged writes only what a new snapshot adds to the old one. The
 * run methods go through runSafely, which merges the interpreter's query states into the user
 * state and turns a thrown error into a message.
 */
package app.metrics2

import app.aggregate.ChecksumMerger
import app.aggregate.CrdtState
import app.aggregate.StateNodeEncoder
import app.evaluation.QueryNode
import com.welredor.android.common.moshi.DateAdapter
import com.welredor.android.engine.model.Event
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

class QueryRunnerImpl(
    compiled: Map<String, QueryExpr>,
    stateDefs: Map<String, List<String>>,
    converter: ValueConverter,
    private val keyMap:Map<String, String>,
) : QueryRunner {

    /**
     * The set is read from keyMap on every access.
     */
    override val stateKeys: Set<String>
        get() = keyMap.keys
    /**
     * The same instance is given to the engine, so decode, encode and evaluation share one set of
     * join and difference rules.
     */
    private val stateJoiner = ChecksumMerger.create()
    /**
     * Each compiled expression is wrapped in a Query2 under the same key before the interpreter
     * receives it.
     */
    private val engine = QueryInterpreter(
        compiled.mapValues { Query2(it.value) }, keyMap, stateDefs, converter, stateJoiner)

    override fun decodeState(
        oldState: UserState,
        oldStateString:String
    ):Pair<QueryRunner.EvalResult, String> {
        // The JSON literal null stands for no stored state and decodes to an empty map; any other
        // text must parse as a map of maps, or an exception propagates.
        val queries: Map<String, Map<String, CrdtState>?> = if (oldStateString == "null") {
            mapOf()
        } else {
            Json.decodeFromString<Map<String, Map<String, CrdtState>?>>(oldStateString)
        }

        // Keep only the state stored under the configured name of each key
        val pruned = buildMap<String, CrdtState> {
            for ((k, v) in queries) {
                // Keys absent from keyMap are dropped, as are null inner maps and inner maps
                // missing the mapped name; with keyMap a -> v1, {"a": {"v1": S}} keeps a -> S.
                val name = keyMap[k]
                if (name != null) {
                    val state = v?.get(name)
                    if (state != null) {
                        put(k, state)
                    }
                }
            }
        }

        // The cast is unchecked, so non-CrdtState values only fail later, at the point where they
        // are used.
        @Suppress("UNCHECKED_CAST")
        val externalStates = oldState.externalStateMap as Map<String, CrdtState>

        val errors = mutableListOf<String>()
        val repaired = buildMap<String, CrdtState> {
            // Each entry from mapUnion of stored and pruned state is joined with the stored value
            // when one exists.
            for ((key, received) in mapUnion(externalStates, pruned)) {
                var value = received
                val old = externalStates[key]
                if (old != null) {
                    try {
                        value = stateJoiner.join(value, old)
                    } catch (t:Throwable) {
                        errors.add("""Failed to join external state. Had $old, received $value. $t""")
                        value = old
                    }
                }
                put(key, value)
            }
        }

        // Only the external state map is replaced; all other fields of the user state are copied
        // unchanged.
        val newState = oldState.copy(
            externalStateMap = repaired
        )

        // The returned JSON maps each key straight to its compact encoding, without the inner name
        // level that the input used.
        return Pair(
            QueryRunner.EvalResult(
                newState,
                errors
            ),
            Json.encodeToString(
                repaired.mapValues { (k,v) ->
                    StateNodeEncoder.encodeCompact(v)
                }
            )
        )
    }

    override fun encodeMerged(
        oldState: StateSnapshot,
        newState: StateSnapshot
    ): String {
        // Only keys in both the new snapshot and keyMap are written; old-only keys are skipped.
        val merged = buildMap<String, Map<String, CrdtState>> {
            for ((k, stateB) in newState.states) {
                val name = keyMap[k]
                if (name != null) {
                    val stateA = oldState.states[k]
                    var state = stateB.state
                    // Only what the new state holds beyond the old one is kept, and only when the old
                    // state was stored under the same mapped name.
                    if (stateA != null && stateA.checksum == name) {
                        state = stateJoiner.difference(state, stateA.state)
                    }
                    // A difference equal to the empty state is left out, so unchanged keys produce
                    // no entry.
                    if (state != CrdtState.empty()) {
                        put(k, mapOf(name to state))
                    }
                }
            }
        }

        // The output uses the same key, name and state nesting that decodeState reads.
        return Json.encodeToString<Map<String, Map<String, CrdtState>?>>(merged)
    }

    override fun runAction(userState: UserState, input: ExecutionOptions): QueryRunner.EvalResult {

        return  runSafely(userState) {
            // Default options update only the external state; any other options also pass a
            // callback that records activations on this user state.
            if (input == ExecutionOptions()) {
                engine.updateExternalState(
                    userState.internalQueryStates,
                    userState.externalStateMap,
                    userState.effects,
                )
            } else {
                engine.updateEnvironment(
                    userState.internalQueryStates,
                    userState.externalStateMap,
                    userState.effects,
                    input,
                    createCallback(userState)
                )
            }
        }

    }

    override fun runOperation(
        userState: UserState,
        op:String,
        events: List<Event>
    ): QueryRunner.EvalResult {
        // Internal states are first cut down to keys in keyMap, and the cut-down state is the base
        // of the result. Internal states under other keys are therefore missing from the returned
        // state.
        val filtered = filterState(userState, keyMap)
        return runSafely(filtered) {
            engine.resolveChanges(
                filtered.internalQueryStates,
                filtered.externalStateMap,
                filtered.effects,
                ExecutionOptions(op),
                events.map(::EventNode)
            )
        }
    }

    override fun runBatch(userState: UserState, events: List<Event>): QueryRunner.EvalResult {
        return runSafely(userState) {
            // Each event is wrapped as an EventNode before the interpreter sees it.
            engine.runEvents(
                userState.internalQueryStates,
                userState.externalStateMap,
                userState.effects,
                events.map(::EventNode)
            )
        }
    }

    /**
     * Catches any Throwable, including Errors, and turns it into a single message with no query
     * updates. The user state is still returned, not lost.
     */
    private fun runSafely(
        userState: UserState,
        action: () -> QueryInterpreter.Result
    ):QueryRunner.EvalResult {
        val queries = try {
            action()
        } catch (t: Throwable) {
            QueryInterpreter.Result.create(mapOf(), listOf("Error executing operation: $t"))
        }

        // Only the internal query states change, merged with the action's results through
        // mapUnion; effects and external state are copied unchanged.
        return QueryRunner.EvalResult(
            userState.copy(
                internalQueryStates = mapUnion(userState.internalQueryStates, queries.queries)
            ),
            queries.errors)
    }

    private fun filterState(
        userState: UserState,
        map: Map<String, Any?>
    ): UserState {

        // Filtering looks only at whether a key is present in the map; the map's values are
        // ignored.
        return userState.copy(
            internalQueryStates = userState.internalQueryStates.filter { it.key in map }
        )
    }

    private fun createCallback(userState: UserState): (String, String, String) -> Unit {
        // The method reference is bound to this userState object, so callback calls land on that
        // instance.
        return userState::addActivation
    }

    /** An event as a query node: its properties, beside its name, time (epoch millis), session and view. */
    private class EventNode(event: Event) : QueryNode {
        /**
         * A null event name becomes an empty string here, while the values map keeps null under
         * "name".
         */
        override val name: String = event.name.orEmpty()

        /**
         * The fixed entries are added last, so they replace properties with the same keys; a
         * property called "time", for example, is overwritten by the parsed event time, or by null
         * when the event has no time.
         */
        private val values: Map<String, Any?> = event.properties.orEmpty() + mapOf(
            "name" to event.name,
            "time" to event.time?.let { DateAdapter.fromDateString(it).time },
            "session_id" to event.sessionId,
            "view_id" to event.viewId,
        )

        /**
         * Walks nested maps one key at a time and yields null if a level is not a map or lacks the
         * key. An empty path returns the whole map, and ["a", "b"] returns values["a"]["b"].
         */
        override fun resolveValue(path: List<String>): Any? =
            path.fold<String, Any?>(values) { value, key -> (value as? Map<*, *>)?.get(key) }

        /**
         * This node has no fallback lookup.
         */
        override fun resolveFallback(furtherExpected: List<String>): Any? = null
    }
}
