/*
 * Counts down inside its own label and presses itself when the time runs out. startCountdown
 * replaces any running timer and ticks every second. stopCountdown cancels the timer and restores
 * the label.
 */
package com.obdavex.elrimex.player.ui

import android.content.Context
import android.os.CountDownTimer
import android.util.AttributeSet
import android.widget.Button

/** The end card's "next" button: counts down in its label and presses itself at zero. */
class AutoPlayButton @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = android.R.attr.buttonStyle
) : Button(context, attrs, defStyleAttr) {

    /**
     * Read after the Button constructor has applied any XML text, so this is the label every
     * countdown restores.
     */
    private val label: CharSequence = text
    private var timer: CountDownTimer? = null

    fun startCountdown(millis: Long) {
        stopCountdown()
        timer = object : CountDownTimer(millis, 1000) {
            override fun onTick(remaining: Long) {
                // Rounds up, so 2,500 ms left shows (3).
                text = "$label (${(remaining + 999) / 1000})"
            }

            override fun onFinish() {
                text = label
                // Cleared before performClick, so a click handler that starts a new countdown
                // keeps its timer instead of having it wiped afterward.
                timer = null
                performClick()
            }
        }.start()
    }

    fun stopCountdown() {
        timer?.cancel()
        timer = null
        text = label
    }
}
