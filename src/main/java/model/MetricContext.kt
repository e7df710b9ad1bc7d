package model

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * What the metrics of one row in "metric_contexts" were recorded with: the stored events' and
 * segments' counts and the referrer.
 */
@Entity(tableName = "metric_contexts")
data class MetricContext(
    @PrimaryKey(autoGenerate = true) val id: Long = 0,
    val eventCount: Int,
    val segmentCount: Int,
    val referrer: String?,
)
