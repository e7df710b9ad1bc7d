package de.bririlix.lib.rest

enum class WatchType {
    AD,
    TRAILER,
    LIVE,
    SPONSORED_CHANNEL,
    RESTART,
    RECORDING;

    /**
     * Both lookups return null for unknown input instead of throwing; reordering the constants
     * changes what from(index) returns.
     */
    companion object {
        /**
         * Get the value from the specified enum position.
         *
         * @param index the position of the enum value in the enum array
         * @return the enum value at the given position, null otherwise
         */
        @JvmStatic
        fun from(index: Int): WatchType? = values().getOrNull(index)

        /**
         * Get the enum value matching the given [input].
         *
         * @param input the name of the enum value
         * @return the enum value if a match could be found, null otherwise
         */
        @JvmStatic
        fun fromValue(input: String?): WatchType? {
            // A null input returns null before valueOf is reached, because valueOf cannot take a
            // null name.
            return if (input == null) {
                null
            } else try {
                // Matching is exact and case-sensitive, so "live" gives null rather than LIVE.
                valueOf(input)
            } catch (e: IllegalArgumentException) {
                null
            }
        }
    }
}
