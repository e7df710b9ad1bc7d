/*
 * Holds a serialized query bundle: named queries stored as function calls, plus lookup lists. Only
 * subexpressionsLookup goes through JsonQueryValueSerializer, so reading it requires a JSON
 * decoder.
 */
package query.parser

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Only the two nullable lookups have defaults, so all other fields must be present when decoding.
 */
@Serializable
@SerialName("com.welredor.queryengine.interpreter.QueryDefinitions")
data class QueryDefinitions(
    val queries: Map<String, Condition.QFunctionCall>,
    val literalsLookup: List<String>,
    val eventsLookup: List<String>,
    val propertiesLookup: List<List<String>>,
    val ahoCorasickLookup: List<List<Map<String, Int>>>? = null,
    val eventSegments: Map<String, List<String>>,
    val stateSyncReplays: List<String>,
    val subexpressionsLookup: List<@Serializable(with = JsonQueryValueSerializer::class) Condition>? = null,
)
