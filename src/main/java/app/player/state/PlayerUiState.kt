package app.player.state

import android.util.Size
import time.Duration
import timer.Timer
import binding.BoundState

/**
 * Immutable UI snapshot; nextVideoCountdown starts at 15.0 and size at zero until measured, while
 * the poster shows before playback and the controls start hidden.
 */
data class PlayerUiState(
    val autoHideUiTimer: Timer? = null,
    val autoNextTimer: Timer? = null,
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
    val autoHideUiDelay: Duration = Duration.DEFAULT,
    val size: Size = Size(0, 0)
) : BoundState
