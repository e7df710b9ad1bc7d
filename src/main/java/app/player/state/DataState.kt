/*
 * Holds the loaded content list, identifiers and template data. currentContent resolves the
 * current index into that list.
 */
package app.player.state

import app.bound.BoundState
import template.TemplateData

data class DataState(
    val mixId: String? = null,
    val initialContentId: String? = null,
    val contents: List<PlayerInfo> = emptyList(),
    val currentContentIndex: Int = -1,
    val contentSequenceNumber: Int = -1,
    val embedId: String = "",
    val templateData: TemplateData = TemplateData()
) : BoundState {

    val currentContent: PlayerInfo.DataInfo?
        get() = when {
            // -1 means nothing is selected. An index at or past contents.size throws, and an item
            // that is not DataInfo yields null.
            currentContentIndex > -1 -> contents[currentContentIndex] as? PlayerInfo.DataInfo
            else -> null
        }
}
