/*
 * Closed set of commands a playback controller can receive, so a when over it can be exhaustive
 * with no else branch. Commands without data are singleton objects. Commands with data are data
 * classes and compare by value.
 */
package app.playback

sealed interface PlaybackCommand {
    object HideUiWithoutEvent : PlaybackCommand
    object EnterFullscreen : PlaybackCommand
    object ExitFullscreen : PlaybackCommand
    object Stop : PlaybackCommand
    object HideUi : PlaybackCommand
    object Mute : PlaybackCommand
    data class Replay(val userInitiated: Boolean) : PlaybackCommand
    object Unmute : PlaybackCommand
    data class Seek(val position: Double) : PlaybackCommand
    /**
     * Both relative seeks default to an offset of 15.0, so SeekForward() equals SeekForward(15.0).
     */
    data class SeekBackward(val offset: Double = 15.0) : PlaybackCommand
    data class SeekForward(val offset: Double = 15.0) : PlaybackCommand
    object Pause : PlaybackCommand
    object Play : PlaybackCommand
    object Close : PlaybackCommand
    object Skip : PlaybackCommand
    data class StartContent(
        val contentIndex: Int = 0,
        val userInitiated: Boolean = true,
        val startPaused: Boolean = false,
        val withSound: Boolean = false,
    ) : PlaybackCommand
    /**
     * Unlike StartContent, every field here must be given. StartContent() alone means index 0,
     * user-initiated, not paused and without sound.
     */
    data class StartContentInternal(
        val contentIndex: Int,
        val userInitiated: Boolean,
        val startPaused: Boolean,
        val withSound: Boolean,
    ) : PlaybackCommand
    data class StartNextContent(
        val userInitiated: Boolean = true,
        val afterIndex: Int? = null
    ) : PlaybackCommand
    data class StartPreviousContent(val userInitiated: Boolean = true) : PlaybackCommand
    object ShowUi : PlaybackCommand
}
