package model

import androidx.room.Entity
import androidx.room.PrimaryKey
import java.util.Date

/**
 * A recorded metric, stored in the table "metrics" under its context until it is published.
 */
@Entity(tableName = "metrics")
data class Metric(
    @PrimaryKey(autoGenerate = true) val id: Long = 0,
    val name: String?,
    val value: Double,
    val time: Date?,
    val contextId: Long,
    val dimensions: Map<String, Any?>?,
)
