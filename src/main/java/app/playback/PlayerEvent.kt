/*
 * Models player activity as a closed set of events that a when expression can match exhaustively,
 * with stateless events as singleton objects and events that carry data as data classes. Every
 * event exposes a mutable Context describing the content, embed and player state, which must be
 * assigned before it is read.
 */
package app.playback

import app.ads.VideoPlayerTrackingData
import app.error.PlaybackError
import app.tracking2.VideoData
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import template.TemplateData

sealed class PlayerEvent {
    /**
     * Reading this before assignment throws UninitializedPropertyAccessException. Each singleton
     * event has one field shared by all its emissions, so every assignment replaces the previous
     * context.
     */
    lateinit var context: Context

    /**
     * The explicit serial name fixes the serialized type identifier, whatever the class's Kotlin
     * name or package.
     */
    @Serializable
    @SerialName("com.obdavex.elrimex.PlayerEvent.Context")
    data class Context(
        val contentId: String?,
        val contentRawJson: VideoData?,
        val embedRawJson: TemplateData,
        val embedId: String,
        val contentSequenceNumber: Int,
        val clickToPlay: Boolean,
        val muted: Boolean,
        val playerVersion: String,
        val licenseKey: String,
        val initialContentId: String?,
    ) {
        fun isMuted(): Boolean = muted
    }

    object OnPlay : PlayerEvent()
    object OnPause : PlayerEvent()
    object OnEnded : PlayerEvent()
    object OnBuffering : PlayerEvent()
    object OnReady : PlayerEvent()
    object OnStart : PlayerEvent()
    object OnStop : PlayerEvent()
    data class OnError(val error: PlaybackError) : PlayerEvent()
    object OnMute : PlayerEvent()
    object OnUnmute : PlayerEvent()
    object OnFullscreen : PlayerEvent()

    /** Milestone reached */
    data class OnMilestoneReached(val milestone: Milestone) : PlayerEvent()
    object OnReplay : PlayerEvent()
    object OnResume : PlayerEvent()
    object OnPlaybackStarted : PlayerEvent()
    object OnPlaybackFailed : PlayerEvent()
    data class OnSeek(val position: Double) : PlayerEvent()
    object OnPrevious : PlayerEvent()
    object OnNext : PlayerEvent()
    data class OnTimeUpdate(val currentTime: Double, val duration: Double) : PlayerEvent()

    data class OnTrackingEvent(val trackingData: VideoPlayerTrackingData) : PlayerEvent()

    object OnSkip : PlayerEvent()
    object OnRetry : PlayerEvent()
}
