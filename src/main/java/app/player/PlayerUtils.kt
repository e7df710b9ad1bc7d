package app.player

import kotlin.math.max
import kotlin.math.min
import androidx.media3.common.C
import androidx.media3.common.Player
import app.tracking2.PipBuilder
import app.tracking2.VideoData

/**
 * Shared player helpers: relative seeking and subtitle track selection.
 */
object PlayerUtils {
    /** Seeks the player by [delta] seconds from the current position. */
    fun seekBy(
        player: Player,
        delta: Double,
    ) {
        val currentPosition = player.currentPosition
        val duration = player.duration
        val newPosition =
            (currentPosition + (delta * 1000).toLong()).let { position ->
                if (duration != C.TIME_UNSET) min(position.toDouble(), duration.toDouble()).toLong() else position
            }
        // Negative results clamp to 0; for example position 3000 ms with delta -5.0 gives -2000,
        // which seeks to 0.
        player.seekTo(max(newPosition.toDouble(), 0.0).toLong())
    }

    /**
     * Selects the best subtitle track from [wrapper] using a priority cascade:
     *
     * 1. Slot-provided [slotSubtitle] language match
     * 2. Device [deviceLanguage] match
     * 3. First available track
     */
    fun findSubtitleTrack(
        wrapper: VideoData,
        slotSubtitle: String?,
        deviceLanguage: String?,
    ): PipBuilder? = selectSubtitleTrack(wrapper, slotSubtitle, deviceLanguage)

    private fun selectSubtitleTrack(
        wrapper: VideoData,
        slotSubtitle: String?,
        deviceLanguage: String?,
    ): PipBuilder? {
        val subtitles = wrapper.subtitles ?: return null
        // An empty list or no language match falls through to firstOrNull, which returns null for
        // an empty list.
        return subtitles.firstOrNull { subtitle ->
            subtitle.matchesLanguage(slotSubtitle)
        } ?: subtitles.firstOrNull { subtitle ->
            subtitle.matchesLanguage(deviceLanguage)
        } ?: subtitles.firstOrNull()
    }

    private fun PipBuilder.matchesLanguage(language: String?) =
        language == this.language || language == this.language.split("-").first()
}
