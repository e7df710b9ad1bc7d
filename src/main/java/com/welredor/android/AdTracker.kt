/*
 * Defines a tracker for a single ad, whose close simply calls track, and an immutable set of
 * optional ad properties built through a builder. The non-negative duration rule is checked in two
 * places: the builder's setter, so a bad value fails at setDurationInSeconds, and the data class
 * init, so direct construction fails too. toEventProperties keeps only the fields that are set,
 * turning numbers and booleans into strings.
 */
package com.welredor.android

import androidx.annotation.Keep
import tracking.Tracker

interface AdTracker : Tracker {

    fun track()

    /** Closing the tracker ends the ad, as [track] does. */
    override fun close() = track()

    /**
     * [AdProperties] represents properties of Ad
     */
    data class AdProperties(
        val title: String?,
        val durationInSeconds: Int?,
        val isMuted: Boolean?,
        val campaignId: String?,
        val creativeId: String?
    ) {
        // A null duration is allowed and zero passes, but -1 throws IllegalArgumentException with
        // the message below.
        init {
            durationInSeconds?.let {
                require(it >= 0) { "Duration should not be negative" }
            }
        }

        // Keep stops code shrinking from removing or renaming the builder.
        @Keep
        class Builder {

            private var title: String? = null
            private var durationInSeconds: Int? = null
                set(value) {
                    value?.let {
                        require(it >= 0) { "Duration should not be negative" }
                    }
                    field = value
                }
            /**
             * All fields start null, so calling build() without any setter gives properties that
             * are all null.
             */
            private var isMuted: Boolean? = null
            private var campaignId: String? = null
            private var creativeId: String? = null

            /**
             * Set the duration in seconds
             */
            @Throws(IllegalArgumentException::class)
            fun setDurationInSeconds(durationInSeconds: Int?): Builder =
                apply { this.durationInSeconds = durationInSeconds }

            /**
             * Set the campaign id
             */
            fun setCampaignId(campaignId: String?): Builder =
                apply { this.campaignId = campaignId }

            /**
             * Set the creative id
             */
            fun setCreativeId(creativeId: String?): Builder =
                apply { this.creativeId = creativeId }

            /**
             * Set the muted state
             */
            fun setIsMuted(isMuted: Boolean?): Builder =
                apply { this.isMuted = isMuted }

            /**
             * Set the title
             */
            fun setTitle(title: String?): Builder =
                apply { this.title = title }

            /**
             * Build the [AdProperties]
             */
            fun build(): AdProperties =
                AdProperties(title, durationInSeconds, isMuted, campaignId, creativeId)
        }
    }
}

/** The ad's properties as event properties: those that are set, under their API names. */
fun toEventProperties(adProperties: AdTracker.AdProperties): EventProperties = EventProperties.from(
    *listOfNotNull(
        adProperties.title?.let { "title" to it },
        adProperties.durationInSeconds?.let { "duration_in_seconds" to it.toString() },
        adProperties.isMuted?.let { "is_muted" to it.toString() },
        adProperties.campaignId?.let { "campaign_id" to it },
        adProperties.creativeId?.let { "creative_id" to it },
    ).toTypedArray()
)
