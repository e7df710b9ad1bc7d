package app.mix.data

import kotlinx.serialization.Serializable

/** Whether the mix came with its items resolved. */
@Serializable
enum class ResultType { RESOLVED, UNRESOLVED }
