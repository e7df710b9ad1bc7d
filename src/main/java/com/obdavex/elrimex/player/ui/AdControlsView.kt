/*
 * Draws a small label over a running ad with the ad's label and its remaining time, and turns a
 * tap on the whole view into a mute or unmute command. Player state arrives through three update
 * calls. The data state hides the label in chromeless templates, the playback state records the
 * mute flag that the tap reads, and the ad state shows or hides the whole view and rewrites the
 * text. Taps do nothing until bind has been called with the player.
 */
package com.obdavex.elrimex.player.ui

import android.content.Context
import android.graphics.Color
import android.text.format.DateUtils
import android.util.AttributeSet
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.TextView
import app.player.PlayerInstance
import app.player.state.AdState
import app.player.state.DataState
import app.player.state.PlaybackState
import app.playback.PlaybackCommand
import de.bririlix.R
import kotlin.math.max

/** The controls over a running ad: its label and remaining time; a tap mutes or unmutes it. */
class AdControlsView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val label = TextView(context).apply {
        setTextColor(Color.WHITE)
        setBackgroundColor(0xCC000000.toInt())
        setPadding(16, 8, 16, 8)
    }
    private var muted = false
    private var chromeless = false

    init {
        addView(label, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM or Gravity.START))
    }

    fun bind(player: PlayerInstance) {
        // Reads muted when the tap happens, so the command follows the latest updatePlaybackState
        // rather than the state at bind time.
        setOnClickListener { player.dispatchCommand(if (muted) PlaybackCommand.Unmute else PlaybackCommand.Mute) }
    }

    fun updateDataState(dataState: DataState) {
        chromeless = dataState.templateData.chromeless
        label.visibility = if (chromeless) GONE else VISIBLE
    }

    fun updatePlaybackState(playbackState: PlaybackState) {
        muted = playbackState.isMuted
        // The description names the action a tap would take: unmute while muted, mute otherwise.
        label.contentDescription = context.getString(if (muted) R.string.video_unmute else R.string.video_mute)
    }

    fun updateAdState(adState: AdState) {
        visibility = if (adState.isAdActive) VISIBLE else GONE
        // Clamped at zero, so a time past the duration never shows a negative value. A duration of
        // 30.0 and a time of 12.4 give 17.6 seconds, truncated to 17 and shown as 00:17.
        val remaining = DateUtils.formatElapsedTime(max(0.0, adState.adDuration - adState.adTime).toLong())
        label.text = "${adState.adInfoLabel ?: context.getString(R.string.video_ad)} · $remaining"
    }
}
