/*
 * Declares a tracker whose suspending trackEvent yields an E, with an async variant that wraps
 * that call in o_2.c, plus result, state and error flows.
 */
package app.enrichment

import com.welredor.android.EventProperties
import sb.Flow
import wb.o_2

internal interface EventService<E> {

    suspend fun trackEvent(eventName: String, properties: EventProperties?): E

    open fun trackEventAsync(url: String, properties: EventProperties?) = o_2.c {
        trackEvent(url, properties)
    }

    fun getEventFlow(): Flow<E>
    fun getStateFlow(): Flow<Boolean>
    fun getErrorFlow(): Flow<*>
}
