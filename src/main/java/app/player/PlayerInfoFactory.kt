/*
 * Builds an event context for one player id from the current values of that id's data, config and
 * playback states in the store. Each call reads the states afresh, so the result is a snapshot of
 * that moment.
 */
package app.player

import app.player.state.ConfigState
import app.player.state.DataState
import app.player.state.PlaybackState
import app.playback.PlayerEvent
import app.store.AdStore

class PlayerInfoFactory(
    private val stateManager: AdStore,
) {
    fun createPlayerInfo(playerId: String): PlayerEvent.Context {
        val entry = stateManager.entry(playerId)
        val dataState: DataState = entry.dataState.value
        val configState: ConfigState = entry.configState.value
        val playbackState: PlaybackState = entry.playbackState.value
        // When no content is loaded, contentId and contentRawJson both come out null.
        val info = dataState.currentContent
        // Content fields come from currentContent, but the embed, sequence and initial-content
        // fields come from dataState itself, so they stay filled when no content is loaded.
        return PlayerEvent.Context(
            contentId = info?.data?.contentId,
            contentRawJson = info?.data,
            embedRawJson = dataState.templateData,
            embedId = dataState.embedId,
            contentSequenceNumber = dataState.contentSequenceNumber,
            clickToPlay = playbackState.isUserInitiated,
            muted = playbackState.isMuted,
            playerVersion = "2.0.78",
            licenseKey = configState.licenseKey,
            initialContentId = dataState.initialContentId,

        )
    }
}
