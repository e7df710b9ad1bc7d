/*
 * Holds the player's screen state: timer jobs for hiding controls and moving to the next video,
 * fullscreen and picture-in-picture flags, poster and info visibility, and the queued next video
 * with its countdown.
 */
package app.player.state

import android.util.Size
import kotlin.time.Duration
import kotlin.time.Duration.Companion.seconds
import kotlinx.coroutines.Job
import app.bound.BoundState

/**
 * The defaults show the poster, hide the controls with auto-hide after three seconds, set the
 * countdown to 15.0 and set the size to zero.
 */
data class PlayerUiState(
    val autoHideUiTimer: Job? = null,
    val autoNextTimer: Job? = null,
    val isFullscreen: Boolean = false,
    val handleFullscreen: Boolean = true,
    val isPipMode: Boolean = false,
    val isInfoVisible: Boolean = false,
    val isPosterVisible: Boolean = true,
    val nextVideo: PlayerInfo.DataInfo? = null,
    val nextVideoCountdown: Double = 15.0,
    val nextVideoPause: Boolean = false,
    val nextVideoStopped: Boolean = false,
    val isUiVisible: Boolean = false,
    val autoHideUi: Boolean = true,
    val autoHideUiDelay: Duration = 3.seconds,
    val size: Size = Size(0, 0)
) : BoundState
