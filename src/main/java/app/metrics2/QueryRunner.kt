/*
 * Declares the runner that applies compiled queries to a user's state. It decodes and merges
 * stored external state, encodes the difference between snapshots, and runs event batches, actions
 * and named operations. Each run yields an EvalResult holding the new state and any errors. The
 * factory compiles the configured program once and builds the implementation from the compiled
 * queries, state definitions, converter and key map.
 */
package app.metrics2

import app.compiler.QueryCompiler
import com.welredor.android.engine.model.Event

interface QueryRunner {
    /**
     * Holds the updated user state together with error messages; results count as equal only when
     * both fields match.
     */
    class EvalResult(
        val userState:UserState,
        val errors:List<String>
    ){
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is EvalResult) return false

            if (userState != other.userState) return false
            if (errors != other.errors) return false

            return true
        }

        /**
         * Uses the usual 31-multiplier combination of both fields, which keeps hashing consistent
         * with equals.
         */
        override fun hashCode(): Int {
            var result = userState.hashCode()
            result = 31 * result + errors.hashCode()
            return result
        }

        override fun toString(): String {
            return "Result(userState=$userState, errors=$errors)"
        }
    }
    val stateKeys: Set<String>

    fun decodeState(
        oldState: UserState,
        oldStateString:String
    ): Pair<EvalResult, String>

    fun encodeMerged(
        oldState: StateSnapshot,
        newState: StateSnapshot
    ): String

    fun runBatch(
        userState: UserState,
        events: List<Event>
    ) :EvalResult

    fun runAction(userState: UserState, input : ExecutionOptions): EvalResult

    fun runOperation(userState: UserState, op:String, events: List<Event>): EvalResult

    companion object QueryRunnerFactory {
        fun create(
            config: RunnerConfig,
            converter: ValueConverter,
            hook: (ByteArray) -> ByteArray,
            secondaryHook: (ByteArray) -> String
        ):QueryRunner {
            // Compilation happens here, before the runner exists, so a program that fails to
            // compile throws from create rather than during a run.
            val compiled = QueryCompiler(
                converter,
                hook,
                secondaryHook
            ).compile(config.program)

            return QueryRunnerImpl(
                compiled,
                config.program.stateDefs,
                converter,
                config.keyMap
            )
        }
    }

}
