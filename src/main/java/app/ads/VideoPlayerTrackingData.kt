package app.ads

import app.tracking2.AdEvent
import app.tracking2.VideoTrackingData

data class VideoPlayerTrackingData(var type: VideoPlaybackType) {
    companion object {
        fun fromTrackingData(videoTrackingData: VideoTrackingData): VideoPlayerTrackingData? {
            // Event types are matched by their string value; any value not listed here yields null
            // rather than an error.
            val eventType = when (videoTrackingData.eventType) {
                AdEvent.PLAY.value() -> VideoPlaybackType.PLAY
                AdEvent.RESUME.value() -> VideoPlaybackType.RESUME
                AdEvent.PAUSE.value() -> VideoPlaybackType.PAUSE
                AdEvent.STARTED_AD.value() -> VideoPlaybackType.STARTED_AD
                AdEvent.FINISHED_AD.value() -> VideoPlaybackType.FINISHED_AD
                AdEvent.MILESTONE_100.value() -> VideoPlaybackType.MILESTONE_100
                AdEvent.ERROR_AD.value() -> VideoPlaybackType.ERROR_AD
                AdEvent.CLICKED_AD.value() -> VideoPlaybackType.CLICKED_AD
                AdEvent.LOADED_AD.value() -> VideoPlaybackType.LOADED_AD
                AdEvent.REPLAY.value() -> VideoPlaybackType.REPLAY
                AdEvent.STARTED_VIDEO.value() -> VideoPlaybackType.STARTED_VIDEO
                AdEvent.ENDED_VIDEO.value() -> VideoPlaybackType.ENDED_VIDEO
                AdEvent.ERROR_VIDEO.value() -> VideoPlaybackType.ERROR_VIDEO
                else -> null
            }

            // Callers receive null for unknown events, so unrecognised tracking data is dropped
            // instead of producing a default type.
            return eventType?.let {
                VideoPlayerTrackingData(it)
            }
        }
    }
}
