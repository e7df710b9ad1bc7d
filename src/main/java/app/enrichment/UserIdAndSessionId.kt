/*
 * Pairs a user identifier with a session identifier as one value.
 */
package app.enrichment

data class UserIdAndSessionId(
    val userId: String,
    val sessionId: String
)
