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
    @SerialName("queries")
    val program: QueryDefinitions,
    @SerialName("queries_metadata")
    val keyMap: Map<String, String>
)

/**
 * What QueryRunner is built from: the program and, per query id, the checksum its state is kept
 * under.
 */
typealias RunnerConfig = ProjectDefinition

/**
 * Event name to the ids of the queries that the event runs.
 */
val QueryDefinitions.stateDefs: Map<String, List<String>>
    get() = eventSegments
