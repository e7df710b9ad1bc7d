package app.ui

import android.view.Gravity

/** A corner of the player, as the template's infoButtonPosition names it ("top-left", ...). */
enum class CornerPosition(val value: String, val gravity: Int) {
    /**
     * START and END follow the layout direction, so left and right swap in right-to-left layouts.
     */
    topLeft("top-left", Gravity.TOP or Gravity.START),
    topRight("top-right", Gravity.TOP or Gravity.END),
    bottomLeft("bottom-left", Gravity.BOTTOM or Gravity.START),
    bottomRight("bottom-right", Gravity.BOTTOM or Gravity.END);

    companion object {
        /**
         * Matches the exact string; null, unknown or differently cased values fall back to
         * topLeft, so "Bottom-Right" gives topLeft while "bottom-right" gives bottomRight.
         */
        fun fromValue(value: String?): CornerPosition = entries.firstOrNull { it.value == value } ?: topLeft
    }
}
