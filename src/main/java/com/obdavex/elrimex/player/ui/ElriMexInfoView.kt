/*
 * Shows the current content's credits as a text box in one corner of the view. show writes the
 * credit fields one per line, moves the box to the corner's gravity and uses larger text in
 * fullscreen.
 */
package com.obdavex.elrimex.player.ui

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.TextView
import app.player.PlayerInstance
import app.player.state.CreditsData
import app.ui.CornerPosition

/** The credits of the current content, shown in the template's corner. */
class ElriMexInfoView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val text = TextView(context).apply {
        setTextColor(Color.WHITE)
        setBackgroundColor(0xCC000000.toInt())
        setPadding(16, 8, 16, 8)
    }

    init {
        addView(text, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
    }

    fun show(data: CreditsData, cornerPosition: CornerPosition, fullscreen: Boolean, player: PlayerInstance) {
        // Null fields are dropped rather than leaving blank lines, so a credit with only a name
        // and a role becomes two lines.
        text.text = listOfNotNull(data.name, data.role, data.duration, data.linkUrl).joinToString("\n")
        // A new LayoutParams is set on every call, so the box moves whenever the corner position
        // changes.
        text.layoutParams = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, cornerPosition.gravity)
        text.textSize = if (fullscreen) 18f else 14f
    }
}
