/*
 * Keeps one delayed trigger: posted when a third finger lands, removed when any finger lifts or
 * the gesture is cancelled.
 */
package elrimex.overlay

import android.view.MotionEvent
import android.view.View

/** Watches a view's touches for the debug gesture: three fingers held down for three seconds. */
internal class TouchDispatcher(private val view: View) {
    /**
     * A no-op until start is called, so a gesture before then does nothing.
     */
    private var callback: () -> Unit = {}
    private val trigger = Runnable { callback() }

    fun start(callback: () -> Unit) {
        this.callback = callback
    }

    fun handleTouch(event: MotionEvent) {
        when (event.actionMasked) {
            // pointerCount includes the finger going down, so 3 means the third just landed; a
            // fourth finger posts nothing new.
            MotionEvent.ACTION_POINTER_DOWN -> if (event.pointerCount == 3) view.postDelayed(trigger, 3000)
            MotionEvent.ACTION_POINTER_UP, MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> view.removeCallbacks(trigger)
        }
    }
}
