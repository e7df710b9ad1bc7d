/*
 * Builds serializable video ad tracking events by combining an event type, a session id, a
 * timestamp and a payload read from the player's playback, UI and data states. Callers use create,
 * which copies the relevant state fields into the payload, while the short serial names keep the
 * event's top-level keys compact.
 */
package app.tracking2

import app.player.state.DataState
import app.player.state.PlaybackState
import app.player.state.PlayerUiState
import java.util.UUID
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class VideoTrackingData(
    @SerialName("t")
    val type: String,
    @SerialName("s")
    val sessionId: String,
    @SerialName("ts")
    val timestamp: Long,
    @SerialName("p")
    val payload: VideoTrackingDataPayload
){
    companion object {
        /**
         * Generated once, when the companion object is first loaded, so every event that create
         * builds in that run carries the same lowercase session id.
         */
        private val uuid = UUID.randomUUID().toString().lowercase()

        fun create(
            type: AdEvent2,
            playbackState: PlaybackState,
            playerUiState: PlayerUiState,
            dataState: DataState,
            adType: String?,
        ): VideoTrackingData {
            // The timestamp is wall-clock milliseconds since the epoch, and contentId stays null
            // whenever currentContent or its data is null.
            return VideoTrackingData(
                type = type.value,
                sessionId = uuid,
                timestamp = System.currentTimeMillis(),
                payload = VideoTrackingDataPayload(
                    isFullscreen = playerUiState.isFullscreen,
                    currentTime = playbackState.currentTime,
                    contentId = dataState.currentContent?.data?.contentId,
                    isMuted =  playbackState.isMuted,
                    embedId = dataState.embedId,
                    adType = adType
                )
            )
        }
    }
}
