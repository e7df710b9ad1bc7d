package model

import androidx.room.Entity
import androidx.room.PrimaryKey
import java.util.Date

/**
 * A stored alias: one row of the table "aliases", keyed by its tag. A null expiry never expires.
 */
@Entity(tableName = "aliases")
data class Alias(
    @PrimaryKey val tag: String,
    val name: String?,
    val priority: Int?,
    val expiry: Date?,
)
