/*
 * Wraps one playback event kind, built from a VideoTrackingData whose type string is matched
 * against AdEvent2 values.
 */
package app.ads

import app.tracking2.AdEvent2
import app.tracking2.VideoTrackingData

data class VideoPlayerTrackingData(var type: VideoPlaybackType) {
    companion object {
        fun fromTrackingData(videoTrackingData: VideoTrackingData): VideoPlayerTrackingData? {
            // Each listed AdEvent2 value maps to the VideoPlaybackType of the same name; any other
            // type string becomes null.
            val eventType = when (videoTrackingData.type) {
                AdEvent2.PLAY.value -> VideoPlaybackType.PLAY
                AdEvent2.RESUME.value -> VideoPlaybackType.RESUME
                AdEvent2.PAUSE.value -> VideoPlaybackType.PAUSE
                AdEvent2.STARTED_AD.value -> VideoPlaybackType.STARTED_AD
                AdEvent2.FINISHED_AD.value -> VideoPlaybackType.FINISHED_AD
                AdEvent2.MILESTONE_100.value -> VideoPlaybackType.MILESTONE_100
                AdEvent2.ERROR_AD.value -> VideoPlaybackType.ERROR_AD
                AdEvent2.CLICKED_AD.value -> VideoPlaybackType.CLICKED_AD
                AdEvent2.LOADED_AD.value -> VideoPlaybackType.LOADED_AD
                AdEvent2.REPLAY.value -> VideoPlaybackType.REPLAY
                AdEvent2.STARTED_VIDEO.value -> VideoPlaybackType.STARTED_VIDEO
                AdEvent2.ENDED_VIDEO.value -> VideoPlaybackType.ENDED_VIDEO
                AdEvent2.ERROR_VIDEO.value -> VideoPlaybackType.ERROR_VIDEO
                else -> null
            }

            // An unmatched type returns null instead of an object, so callers have to handle the
            // absent case.
            return eventType?.let {
                VideoPlayerTrackingData(it)
            }
        }
    }
}
