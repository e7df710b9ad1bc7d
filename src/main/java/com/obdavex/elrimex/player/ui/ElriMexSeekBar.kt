/*
 * Maps a fraction between 0 and 1 onto a SeekBar with 1000 integer steps, and back again.
 * setProgress clamps and scales a fraction onto the bar. setOnSeek reports a fraction only when
 * the user lets go of the thumb, not while dragging.
 */
package com.obdavex.elrimex.player.ui

import android.content.Context
import android.util.AttributeSet
import android.widget.SeekBar

/** The content seek bar: shows progress as a fraction and reports a user's seek as a fraction. */
class ElriMexSeekBar @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = android.R.attr.seekBarStyle
) : SeekBar(context, attrs, defStyleAttr) {

    init {
        max = STEPS
    }

    fun setOnSeek(onSeek: (Float) -> Unit) {
        setOnSeekBarChangeListener(object : OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {}
            override fun onStartTrackingTouch(seekBar: SeekBar) {}
            override fun onStopTrackingTouch(seekBar: SeekBar) = onSeek(seekBar.progress.toFloat() / STEPS)
        })
    }

    fun setProgress(fraction: Float) {
        // Truncates, so 0.4567 becomes step 456, and values outside 0 to 1 pin to the ends.
        progress = (fraction.coerceIn(0f, 1f) * STEPS).toInt()
    }

    private companion object {
        const val STEPS = 1000
    }
}
