package app.metrics2

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import query.parser.QueryDefinitions

/**
 * The serial name is the polymorphic type tag; changing it breaks decoding.
 */
@Serializable
@SerialName("com.welredor.queryengine.queries.ProjectDefinition")
data class ProjectDefinition(
    val queries: QueryDefinitions,
    @SerialName("queries_metadata")
    val queriesMetadata: Map<String, String>
)
