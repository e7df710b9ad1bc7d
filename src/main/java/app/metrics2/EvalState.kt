/*
 * Defines the mutable context that expressions are evaluated against. It holds input, state and
 * output maps, optional user and session ids, a read-only timestamp and a three-string callback.
 * The factory returns an implementation whose maps start empty and whose ids start null.
 */
package app.metrics2

interface EvalState {
    var inputs: Map<String, Any?>
    var state: Map<String, Any?>
    var outputs: Map<String, Any?>
    var userId: String?
    var sessionId: String?
    val timestamp:Long
    var callback: (String, String, String) -> Unit

    companion object EvalStateFactory {

        fun create(timeProvider: () -> Long): EvalState = EvalStateImpl(timeProvider)

        class EvalStateImpl(
            private val timeProvider: () -> Long
        ) : EvalState {
            override var inputs: Map<String, Any?> = mapOf()
            override var state: Map<String, Any?> = mapOf()
            override var outputs: Map<String, Any?> = mapOf()

            override var userId: String? = null

            override var sessionId: String? = null

            // The provider is called again on every read, so two reads within one evaluation can
            // differ.
            override val timestamp: Long
                get() = timeProvider()
            // The default callback ignores its arguments until a caller assigns a real one.
            override var callback = { k: String, v: String, s: String -> Unit }
        }
    }

}
