package app.events3

import app.analytics.AnalyticsEvent2
import io.reactivex.i_2
import io.reactivex.x_2
import java.util.Date

abstract class EventQueries {
    abstract fun findFirst(): x_2<AnalyticsEvent2>

    abstract fun findLatest(): x_2<AnalyticsEvent2>

    abstract fun observeCount(): i_2<Int>

    abstract fun findByName(name: String): x_2<AnalyticsEvent2>

    abstract fun count(): Int

    /**
     * Emits true whenever the observed count is above zero, so an empty table maps to false.
     */
    open fun observePositive(): i_2<Boolean> {
        return observeCount().x { it.isPositive() }
    }

    abstract fun observeAll(): i_2<Int>

    private fun Int.isPositive() = this > 0

    abstract fun deleteItems(items: List<AnalyticsEvent2>): Int

    abstract fun removeCount(number: Int): Int

    abstract fun insertItems(vararg events: AnalyticsEvent2): List<Long>

    // Removes the oldest rows first so the total stays within the limit after inserting.
    open fun insertLimited(limit: Int, vararg events: AnalyticsEvent2): List<Long> {
        // With 3 events, 9 stored rows and a limit of 10, delta is 2, so two rows are removed
        // before inserting.
        val delta = events.size + count() - limit
        // A zero or negative delta means everything fits, so nothing is removed.
        if ( delta > 0) {
            removeCount(delta)
        }
        return insertItems(*events)
    }

    /**
     * Removes only the excess over the limit; a count at or below the limit leaves the table
     * untouched.
     */
    open fun trimTo(limit: Int) {
        val delta = count() - limit
        if ( delta > 0) {
            removeCount(delta)
        }
    }

    abstract fun observeTables(): i_2<Any>

    abstract fun deleteTable(tableName: String)

    abstract fun insertRecord(id: Long, date: Date, name: String)
}
