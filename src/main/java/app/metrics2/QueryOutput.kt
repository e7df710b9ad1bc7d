/*
 * Holds one query's boolean outcome; serialization uses the SerialName below, not this class's
 * name.
 */
package app.metrics2

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.welredor.queryengine.queries.QueryResult")
data class QueryOutput(val result: Boolean) {
    override fun toString(): String = "QueryResult(result=$result)"
}
