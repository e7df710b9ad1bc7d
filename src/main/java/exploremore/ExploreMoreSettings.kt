/*
 * Holds how many times the widget may be shown and how many seconds pass between shows, parsed
 * from JSON with a per-key fallback to 3 shows and 300 seconds.
 */
package exploremore

import org.json.JSONObject

data class ExploreMoreSettings(val maxShowCount: Int, val showTimerInterval: Long) {
    companion object Parser {
        fun getDefaults() = DEFAULT

        private val DEFAULT = ExploreMoreSettings(3, 5L * 60L)

        fun parse(settings: JSONObject): ExploreMoreSettings {
            val defaults = getDefaults()

            // A key that is absent or not a number yields the default value instead.
            val maxShowCount = settings.optInt(
                "exploreMoreAppFrequencyCount", defaults.maxShowCount
            )

            val showTimerInterval = settings.optLong(
                "exploreMoreAppFrequencyInterval", defaults.showTimerInterval
            )

            return ExploreMoreSettings(
                maxShowCount = maxShowCount,
                showTimerInterval = showTimerInterval
            )
        }
    }
}
