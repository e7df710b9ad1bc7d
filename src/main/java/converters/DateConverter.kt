/*
 * Static conversions between Date and epoch milliseconds for storage columns.
 */
package converters

import java.util.Date

/**
 * Stores a date as its milliseconds since the epoch; null stays null both ways.
 */
object DateConverter {

    @JvmStatic
    fun toLong(date: Date?): Long? = date?.time

    @JvmStatic
    fun toDate(time: Long?): Date? = time?.let(::Date)
}
