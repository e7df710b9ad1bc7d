package app.metrics2

import app.aggregate.ChecksumMerger
import app.aggregate.CrdtState
import app.aggregate.encodeState
import app.input.ValueConverter
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

class QueryRunnerImpl(
    compiled: Map<String, QueryExpr>,
    stateDefs: Map<String, Any?>,
    converter: ValueConverter,
    private val keyMap:Map<String, String>,
) : QueryRunner {

    override val stateKeys: Set<String>
        get() = keyMap.keys
    private val stateJoiner = ChecksumMerger.create()
    private val engine = QueryInterpreter(
        compiled, keyMap, stateDefs, converter, stateJoiner)

    override fun decodeState(
        oldState: UserState,
        oldStateString:String
    ):Pair<QueryRunner.EvalResult, String> {
        // The literal string "null" means no stored state; any other text must decode as JSON.
        val queries: Map<String, Map<String, CrdtState>?> = if (oldStateString == "null") {
            mapOf()
        } else {
            Json.decodeFromString<Map<String, Map<String, CrdtState>?>>(oldStateString)
        }

        // Keep only the state stored under the configured name of each key
        val pruned = buildMap<String, CrdtState> {
            for ((k, v) in queries) {
                val name = keyMap[k]
                if (name != null) {
                    val state = v?.get(name)
                    if (state != null) {
                        put(k, state)
                    }
                }
            }
        }

        val externalStates = oldState.externalStates

        val errors = mutableListOf<String>()
        val repaired = buildMap<String, CrdtState> {
            // Keys present only in the old states are kept unchanged; new values are joined with
            // the old ones.
            for ((key, received) in mergeMaps(externalStates, pruned)) {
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

        val newState = oldState.copy(
            externalStates = repaired
        )

        return Pair(
            QueryRunner.EvalResult(
                newState,
                errors
            ),
            Json.encodeToString(
                repaired.mapValues { (k,v) ->
                    encodeState(v)
                }
            )
        )
    }

    override fun encodeMerged(
        oldState: StateSnapshot,
        newState: StateSnapshot
    ): String {
        // Only keys in both the old snapshot and keyMap are written; new-only keys are skipped.
        val merged = buildMap<String, Map<String, CrdtState>> {
            for ((k, stateB) in oldState.crdtStates) {
                val name = keyMap[k]
                if (name != null) {
                    val stateA = newState.crdtStates[k]
                    var state = stateB.state
                    // The new state is merged only when it was stored under the same mapped name.
                    if (stateA != null && stateA.finalName == name) {
                        state = stateJoiner.merge(state, stateA.state)
                    }
                    // States equal to empty are omitted so they are not written back.
                    if (state != CrdtState.empty()) {
                        put(k, mapOf(name to state))
                    }
                }
            }
        }

        return Json.encodeToString<Map<String, Map<String, CrdtState>?>>(merged)
    }

    override fun runAction(userState: UserState, options: ExecutionOptions): QueryRunner.EvalResult {

        return  runSafely(userState) {
            // Default options take the default path, which receives no callback, so segment
            // activation is only recorded on other actions.
            if (options == ExecutionOptions()) {
                engine.runDefaultAction(
                    userState.queryStates,
                    userState.externalStates,
                    userState.effects,
                )
            } else {
                engine.runAction(
                    userState.queryStates,
                    userState.externalStates,
                    userState.effects,
                    options,
                    createCallback(userState)
                )
            }
        }

    }

    override fun runOperation(
        userState: UserState,
        op:String,
        events: List<String>
    ): QueryRunner.EvalResult {
        // Operations see only query states whose keys are in keyMap; the result is still merged
        // into that filtered state.
        val filtered = filterState(userState, keyMap)
        return runSafely(filtered) {
            engine.runOperation(
                filtered.queryStates,
                filtered.externalStates,
                filtered.effects,
                ExecutionOptions(op),
                events
            )
        }
    }

    override fun runBatch(userState: UserState, events: List<String>): QueryRunner.EvalResult {
        return runSafely(userState) {
            engine.runEvents(
                userState.queryStates,
                userState.externalStates,
                userState.effects,
                events
            )
        }
    }

    /**
     * Any throwable, errors included, becomes a reported error with no query updates, so the
     * previous query states survive.
     */
    private fun runSafely(
        userState: UserState,
        action: () -> QueryInterpreter.InterpretResult
    ):QueryRunner.EvalResult {
        val queries = try {
            action()
        } catch (t: Throwable) {
            QueryInterpreter.InterpretResult.of(mapOf(), listOf("Error executing operation: $t"))
        }

        return QueryRunner.EvalResult(
            userState.copy(
                queryStates = mergeMaps(userState.queryStates, queries.queries)
            ),
            queries.errors)
    }

    private fun filterState(
        userState: UserState,
        map: Map<String, Any?>
    ): UserState {

        return userState.copy(
            queryStates = userState.queryStates.filter { it.key in map }
        )
    }

    private fun createCallback(userState: UserState): (String, String?, String) -> Unit {
        return userState::setSegmentActivation
    }
}
