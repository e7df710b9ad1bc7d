/*
 * Derives display strings for a credits view from VideoData once, at construction.
 */
package app.player.state

import android.text.format.DateUtils
import app.tracking2.VideoData

data class CreditsData(val data: VideoData) {

    /**
     * Falls back from shortTitle to userCategory to the first user tag. It is null when all are
     * missing.
     */
    val name: String? = data.shortTitle ?: data.userCategory ?: data.userTags?.firstOrNull()

    val role: String? = data.title

    /**
     * formatElapsedTime takes seconds after truncation, so 125.7 becomes "02:05".
     */
    val duration: String? = data.duration?.let { DateUtils.formatElapsedTime(it.toLong()) }

    val profileUrl: String? = data.userMetadata?.credit

    val thumbnailUrl: String? = data.mainImageCredit

    val linkUrl: String? = data.publisherInfo?.linkUrl
}
