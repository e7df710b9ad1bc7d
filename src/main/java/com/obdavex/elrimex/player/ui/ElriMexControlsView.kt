/*
 * Builds a player control bar that sits over the video. init inflates the layout, keeps references
 * to its buttons, seek bar and time label, and paints a gradient background. bind wires each
 * control to send a PlaybackCommand to a PlayerInstance. The click handlers choose their command
 * from isPlaying, isMuted, isFullscreen and duration when the click happens, so
 * updatePlaybackState and updatePlayerUiState must keep those fields current. Window insets reach
 * applyMargins through updateInsets, which runs on every inset dispatch and on every fullscreen
 * change.
 */
package com.obdavex.elrimex.player.ui

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.os.Build
import android.text.format.DateUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup
import android.view.WindowInsets
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.LifecycleOwner
import app.player.PlayerInstance
import app.player.state.PlaybackState
import app.player.state.PlayerUiState
import app.playback.ColorIds
import app.playback.DrawableIds
import app.playback.LayoutIds
import app.playback.PlaybackCommand
import app.playback.StringIds
import app.playback.ViewIds
import kotlin.math.max
import kotlin.math.round

class ElriMexControlsView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    private val itemFrame: FrameLayout
    private val previousButton: ImageButton
    private val muteButton: ImageButton
    private val seekBackButton: ImageButton
    private val seekForwardButton: ImageButton
    private val playPauseButton: ImageButton
    private val skipButton: ImageButton
    private val controlsRow: LinearLayout
    private val seekBar: ElriMexSeekBar
    private val timeText: TextView
    /**
     * Bottom margin of itemFrame as the layout inflated it, restored whenever the bar is not
     * fullscreen; 0 when itemFrame's params carry no margins.
     */
    private val defaultBottomMargin: Int

    /**
     * The click handlers read these fields. Until the first updatePlaybackState, the bar acts as
     * paused, unmuted and windowed, and a seek sends Seek(0.0) because duration is 0.
     */
    private var isPlaying = false
    private var isMuted = false
    private var isFullscreen = false
    private var duration = 0.0
    private var currentTime = 0.0

    init {
        val root = LayoutInflater.from(context).inflate(LayoutIds.layoutHeader, this)
        itemFrame = root.findViewById<FrameLayout>(ViewIds.viewItem)!!
        previousButton = root.findViewById<ImageButton>(ViewIds.viewPreviousButton)!!
        muteButton = root.findViewById<ImageButton>(ViewIds.viewMuteButton)!!
        seekBackButton = root.findViewById<ImageButton>(ViewIds.viewSeekBackButton)!!
        seekForwardButton = root.findViewById<ImageButton>(ViewIds.viewSeekForwardButton)!!
        playPauseButton = root.findViewById<ImageButton>(ViewIds.viewDialog)!!
        skipButton = root.findViewById<ImageButton>(ViewIds.viewSwitch)!!
        controlsRow = root.findViewById<LinearLayout>(ViewIds.viewControlsRow)!!
        seekBar = root.findViewById<ElriMexSeekBar>(ViewIds.viewSeekBar)!!
        timeText = root.findViewById<TextView>(ViewIds.viewTimeText)!!
        val itemFrameParams = itemFrame.layoutParams as? ViewGroup.MarginLayoutParams
        defaultBottomMargin = itemFrameParams?.bottomMargin ?: 0

        // GradientDrawable spaces its colors evenly, so with six stops at 0, 0.2, 0.4, 0.6, 0.8
        // and 1.0 the primary color fills the top 60% before it blends into accent and then
        // surface.
        background = GradientDrawable(
            GradientDrawable.Orientation.TOP_BOTTOM,
            intArrayOf(
                ContextCompat.getColor(context, ColorIds.colorPrimary),
                ContextCompat.getColor(context, ColorIds.colorPrimary),
                ContextCompat.getColor(context, ColorIds.colorPrimary),
                ContextCompat.getColor(context, ColorIds.colorPrimary),
                ContextCompat.getColor(context, ColorIds.colorAccent),
                ContextCompat.getColor(context, ColorIds.colorSurface)
            )
        )

        // Moves these two buttons in the accessibility reading order: seekBack is read after the
        // skip button (viewSwitch), and playPause after seekForward.
        seekBackButton.setAccessibilityTraversalAfter(ViewIds.viewSwitch)
        playPauseButton.setAccessibilityTraversalAfter(ViewIds.viewSeekForwardButton)

        // The insets are returned without being consumed, so child views still receive them.
        setOnApplyWindowInsetsListener { _, insets ->
            updateInsets()
            insets
        }
    }

    // In fullscreen the controls keep clear of the system bars; otherwise they use the layout's margin.
    private fun applyMargins(left: Int, top: Int, right: Int, bottom: Int) {
        val itemFrameParams = itemFrame.layoutParams as ViewGroup.MarginLayoutParams
        itemFrameParams.bottomMargin = if (isFullscreen) bottom else defaultBottomMargin
        // Setting layoutParams again requests a layout, which makes the changed margin take
        // effect.
        itemFrame.layoutParams = itemFrameParams

        // These are the bar's own margins in its parent. The top inset is not used, so only the
        // sides follow the insets in fullscreen.
        val params = layoutParams as ViewGroup.MarginLayoutParams
        if (isFullscreen) {
            params.leftMargin = left
            params.rightMargin = right
        } else {
            params.leftMargin = 0
            params.rightMargin = 0
        }
        layoutParams = params
    }

    private fun updateInsets() {
        // From API 30 the insets combine system bars, navigation bars and display cutout; older
        // versions use the stable insets. Before the view is attached, rootWindowInsets is null
        // and the margins are left unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            rootWindowInsets?.getInsets(
                WindowInsets.Type.systemBars() or WindowInsets.Type.navigationBars() or WindowInsets.Type.displayCutout()
            )?.let {
                applyMargins(it.left, it.top, it.right, it.bottom)
            }
        } else {
            rootWindowInsets?.let {
                applyMargins(
                    it.stableInsetLeft, it.stableInsetTop, it.stableInsetRight, it.stableInsetBottom
                )
            }
        }
    }

    /**
     * Calling bind again replaces every listener, so only the latest instance receives commands.
     */
    fun bind(instance: PlayerInstance, lifecycleOwner: LifecycleOwner) {
        // previousButton toggles mute: Unmute while muted, otherwise Mute.
        previousButton.setOnClickListener {
            if (isMuted) instance.dispatchCommand(PlaybackCommand.Unmute) else instance.dispatchCommand(
                PlaybackCommand.Mute
            )
        }
        seekBackButton.setOnClickListener { instance.dispatchCommand(PlaybackCommand.SeekBackward()) }
        seekForwardButton.setOnClickListener { instance.dispatchCommand(PlaybackCommand.SeekForward()) }
        // muteButton toggles playback: Pause while playing, otherwise Play.
        muteButton.setOnClickListener {
            if (isPlaying) instance.dispatchCommand(PlaybackCommand.Pause) else instance.dispatchCommand(
                PlaybackCommand.Play
            )
        }
        // playPauseButton toggles fullscreen, choosing the command from isFullscreen.
        playPauseButton.setOnClickListener {
            if (!isFullscreen) instance.dispatchCommand(PlaybackCommand.EnterFullscreen) else instance.dispatchCommand(
                PlaybackCommand.ExitFullscreen
            )
        }
        skipButton.setOnClickListener { instance.dispatchCommand(PlaybackCommand.Skip) }
        // The seek bar reports a fraction of the track, which becomes a position in duration's
        // units. For example, duration 120.0 and fraction 0.25 send Seek(30.0).
        seekBar.setOnSeek { fraction -> instance.dispatchCommand(PlaybackCommand.Seek(duration * fraction)) }
    }

    fun updatePlaybackState(playbackState: PlaybackState) {
        isPlaying = playbackState.isPlaying
        if (isPlaying) {
            muteButton.setImageResource(DrawableIds.iconClose)
            muteButton.contentDescription = context.getString(StringIds.stringError)
        } else {
            muteButton.setImageResource(DrawableIds.iconInfo)
            muteButton.contentDescription = context.getString(StringIds.stringLoading)
        }

        isMuted = playbackState.isMuted
        if (isMuted) {
            previousButton.setImageResource(DrawableIds.iconShare)
            previousButton.contentDescription = context.getString(StringIds.stringShare)
        } else {
            previousButton.setImageResource(DrawableIds.iconWarning)
            previousButton.contentDescription = context.getString(StringIds.stringOk)
        }

        // duration is stored so that the seek handler can convert fractions.
        duration = playbackState.duration
        currentTime = playbackState.currentTime
        // The progress is 0 when duration is zero or negative, which avoids a division by zero.
        // For example, currentTime 30 and duration 120 give 0.25.
        seekBar.setProgress(if (duration > 0) (currentTime / duration).toFloat() else 0f)
        // Remaining time, rounded to whole seconds
        timeText.text = DateUtils.formatElapsedTime(round(max(0.0, duration - currentTime)).toLong())
    }

    fun updatePlayerUiState(playerUiState: PlayerUiState) {
        isFullscreen = playerUiState.isFullscreen
        // isFullscreen must be assigned before this call, because applyMargins reads it to choose
        // between the insets and the default margins.
        updateInsets()
        if (isFullscreen) {
            playPauseButton.setImageResource(DrawableIds.iconMetrics)
            playPauseButton.contentDescription = context.getString(StringIds.stringTitle)
        } else {
            playPauseButton.setImageResource(DrawableIds.iconSettings)
            playPauseButton.contentDescription = context.getString(StringIds.stringAppName)
        }
    }
}
