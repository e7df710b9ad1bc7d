package model

import androidx.room.Entity
import androidx.room.PrimaryKey
import java.util.Date

/**
 * An error the SDK handled, stored in the table "errors" until it is published.
 */
@Entity(tableName = "errors")
data class ErrorEntry(
    @PrimaryKey(autoGenerate = true) val id: Long = 0,
    val time: Date,
    val message: String,
    val stackTrace: String?,
)
