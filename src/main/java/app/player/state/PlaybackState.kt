/*
 * Holds a snapshot of the player's playback: position and length as Double values, status flags,
 * flags for the 5, 25, 50, 75 and 100 progress milestones, volume, and the main and ad media
 * items.
 */
package app.player.state

import androidx.media3.common.MediaItem
import app.bound.BoundState

/**
 * Every property is a val with a default, so a new instance describes an unstarted, unmuted player
 * at full volume with first play pending, and changes are made through copy.
 */
data class PlaybackState(
    val currentTime: Double = 0.0,
    val duration: Double = 0.0,
    val hasEnded: Boolean = false,
    val hasError: Boolean = false,
    val hasMilestone5Reached: Boolean = false,
    val hasMilestone25Reached: Boolean = false,
    val hasMilestone50Reached: Boolean = false,
    val hasMilestone75Reached: Boolean = false,
    val hasMilestone100Reached: Boolean = false,
    val isBuffering: Boolean = false,
    val isFirstPlay: Boolean = true,
    val isMuted: Boolean = false,
    val isPlaying: Boolean = false,
    val isSeeking: Boolean = false,
    val volume: Float = 1.0f,
    val isUserInitiated: Boolean = false,
    val hasPlayingStarted: Boolean = false,
    val mediaItem: MediaItem? = null,
    val adMediaItem: MediaItem? = null
) : BoundState
