/*
 * Fills the view with a center-cropped poster loaded through Glide and, on tap, asks the player to
 * start the content as a user action. setPoster stores the sound flag that the tap listener reads,
 * so the flag of the latest poster decides whether playback starts with sound.
 */
package com.obdavex.elrimex.player.ui

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.ImageView
import app.player.PlayerInstance
import app.playback.PlaybackCommand
import com.bumptech.glide.Glide

/** The poster shown before playback; a tap starts the first content, with sound if the embed has it. */
class ElriMexPosterView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val image = ImageView(context).apply { scaleType = ImageView.ScaleType.CENTER_CROP }
    /**
     * Starts true, so a tap before any setPoster asks for sound.
     */
    private var hasVolume = true

    init {
        addView(image, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }

    fun setOnPlayListener(instance: PlayerInstance) {
        setOnClickListener { instance.dispatchCommand(PlaybackCommand.StartContent(userInitiated = true, withSound = hasVolume)) }
    }

    fun setPoster(url: String, hasVolume: Boolean) {
        this.hasVolume = hasVolume
        // Glide is bound to the image view, so the load follows that view's lifecycle.
        Glide.with(image).load(url).into(image)
    }
}
