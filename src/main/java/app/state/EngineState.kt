package app.state

/** A batch of events with the user, session and query segments that the engine tracked it under. */
data class EngineState<T>(
    val events: List<T>,
    val userId: String,
    val sessionId: String,
    val segments: List<String>
)
