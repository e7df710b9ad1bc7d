/*
 * Builds one AdTargeting event from an ad's optional fields and its targeting list, sends it to
 * the event tracker, and hands any failure to the error reporter.
 */
package ads

import clientcontext.ClientContextProvider
import com.welredor.android.EventProperties
import com.welredor.android.EventTracker
import errors.ErrorReporter

/**
 * Tracks the targeting of an ad that the host app shows as an AdTargeting event; only the given
 * values become properties.
 */
class AdTargetingTracker(
    private val eventTracker: EventTracker,
    private val clientContextProvider: ClientContextProvider,
    private val errorReporter: ErrorReporter,
) {
    fun track(
        adId: String?,
        position: Int?,
        adSystem: String?,
        creativeId: String?,
        lineItemId: String?,
        duration: Int?,
        adUnit: String?,
        targeting: List<*>,
    ) {
        try {
            val builder = EventProperties.Builder()
            // Null values are left out and the rest go in as text, so a position of 2 becomes "2".
            listOf(
                "ad_id" to adId, "position" to position, "ad_system" to adSystem, "creative_id" to creativeId,
                "line_item_id" to lineItemId, "duration" to duration, "ad_unit" to adUnit,
            ).forEach { (key, value) -> if (value != null) builder.with(key, value.toString()) }
            // The targeting list is always added, empty or not; a null element becomes the string
            // "null".
            builder.withStrings("targeting", targeting.map { it.toString() })
            eventTracker.track("AdTargeting", builder.build())
        } catch (e: Exception) {
            // The exception is reported and not rethrown, so the caller carries on.
            errorReporter.report("Error tracking ad targeting", e)
        }
    }
}
