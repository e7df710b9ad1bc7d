package app.player

import app.player.state.ConfigState
import app.player.state.DataState
import app.player.state.PlaybackState
import app.playback.PlayerEvent
import app.state.StateManager

class PlayerInfoFactory(
    private val stateManager: StateManager,
) {
    /**
     * Builds the context from the values the three state flows hold at this moment; later state
     * changes are not reflected in it.
     */
    fun createPlayerInfo(playerId: String): PlayerEvent.Context2 {
        val entry = stateManager.entry(playerId)
        val dataState: DataState = entry.dataFlow().value
        val configState: ConfigState = entry.configFlow().value
        val playbackState: PlaybackState = entry.playbackFlow().value
        // When no content is loaded, licenseId and streams both come out null.
        val info = dataState.currentContent
        return PlayerEvent.Context2(
            licenseId = info?.data?.contentId,
            streams = info?.data,
            contentTemplateData = dataState.templateData,
            embedId = dataState.embedId,
            sequenceNumber = dataState.contentSequenceNumber,
            initiatedByUser = playbackState.isUserInitiated,
            isMuted = playbackState.isMuted,
            playerVersion = "2.0.78",
            licenseKey = configState.licenseKey,
            initialContentId = dataState.initialContentId,

        )
    }
}
