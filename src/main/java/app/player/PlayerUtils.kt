package app.player

import kotlin.math.max
import kotlin.math.min
import media.SubtitleTrack
import app.tracking2.VideoData
import w0.f0_2

/**
 * Shared player helpers: relative seeking and subtitle track selection.
 */
object PlayerUtils {
    /** Duration value of a player whose duration is not known. */
    private const val TIME_UNSET = -9223372036854775807L

    /** Seeks the player by [delta] seconds from the current position. */
    fun seekBy(
        player: f0_2,
        delta: Double,
    ) {
        val currentPosition = player.d0()
        val duration = player.duration
        val newPosition =
            (currentPosition + (delta * 1000).toLong()).let { position ->
                if (duration != TIME_UNSET) min(position.toDouble(), duration.toDouble()).toLong() else position
            }
        // Negative results clamp to 0; for example position 3000 ms with delta -5.0 gives -2000,
        // which seeks to 0.
        player.L(max(newPosition.toDouble(), 0.0).toLong())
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
    ): SubtitleTrack? = selectSubtitleTrack(wrapper, slotSubtitle, deviceLanguage)

    private fun selectSubtitleTrack(
        wrapper: VideoData,
        slotSubtitle: String?,
        deviceLanguage: String?,
    ): SubtitleTrack? {
        val subtitles = wrapper.subtitles ?: return null
        // An empty list or no language match falls through to firstOrNull, which returns null for
        // an empty list.
        return subtitles.firstOrNull { subtitle ->
            subtitle.matchesLanguage(slotSubtitle)
        } ?: subtitles.firstOrNull { subtitle ->
            subtitle.matchesLanguage(deviceLanguage)
        } ?: subtitles.firstOrNull()
    }

    private fun SubtitleTrack.matchesLanguage(language: String?) =
        language == this.language || language == this.language.split("-").first()
}
