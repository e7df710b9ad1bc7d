package elrimex.overlay

import android.graphics.RectF

/**
 * Holds the player view, its on-screen bounds at creation and the two
 * callbacks that add it back to and remove it from its layout.
 */
internal class FullscreenTransition(
    val playerView: AdOverlayView,
    val attach: () -> Unit,
    val detach: () -> Unit
) {
    /**
     * Screen coordinates, not parent-relative; for a 300x200 view at screen (40, 100) this is (40,
     * 100, 340, 300).
     */
    var bounds: RectF

    init {
        val loc = IntArray(2)
        // Measured when the transition is built, before the view is moved into fullscreen.
        playerView.getLocationOnScreen(loc)
        bounds = RectF(
            loc[0].toFloat(),
            loc[1].toFloat(),
            (loc[0] + playerView.width).toFloat(),
            (loc[1] + playerView.height).toFloat()
        )
    }
}
