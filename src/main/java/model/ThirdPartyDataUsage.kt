package model

import androidx.room.Entity
import androidx.room.PrimaryKey
import java.util.Date

/**
 * A use of third-party data, stored in the table "usages" until the API has taken it.
 */
@Entity(tableName = "usages")
data class ThirdPartyDataUsage(
    @PrimaryKey val id: String,
    val date: Date,
    val data: Map<String, Any?>,
)
