package app.metrics2

/**
 * What an action changes in the evaluation state; null leaves that part as it is.
 *
 * @property session the session id
 * @property segments group to segment id to whether it is set, e.g. {"1p": {"12": true}}
 * @property lookalikeSegments model id to its values
 */
data class ExecutionOptions(
    val session: String? = null,
    val segments: Map<String, Any?>? = null,
    val lookalikeSegments: Map<String, Any?>? = null,
    val userId: String? = null,
)
