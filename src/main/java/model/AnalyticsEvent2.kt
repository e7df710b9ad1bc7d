package model

import androidx.room.Entity
import androidx.room.Ignore
import androidx.room.PrimaryKey
import java.util.Date

/**
 * A stored event: one row of the table "events". An id of 0 lets the database choose it;
 * welredorId holds the publishing state ("UNPUBLISHED", "INVALID") or the id the API gave it.
 */
@Entity(tableName = "events")
data class AnalyticsEvent2(
    @PrimaryKey(autoGenerate = true) val id: Long = 0,
    val userId: String?,
    val name: String?,
    val time: Date?,
    val sessionId: String?,
    val visitId: String?,
    val segments: List<String>?,
    val properties: Map<String, Any?>?,
    val welredorId: String?,
) {
    /** Where the event is meant to go; "EDGE_ONLY" events are not stored. Not a column. */
    @Ignore
    var visibility: String? = null
}
