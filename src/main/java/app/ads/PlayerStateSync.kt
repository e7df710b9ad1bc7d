package app.ads

import ad.playback.updateState
import app.player.state.PlaybackState
import app.providers.StateEntry
import w0.I_2
import w0.f0_2

suspend fun collectPlaybackState(player: f0_2, stateEntry: StateEntry, mediaItem: I_2) {
    stateEntry.updateState(
        applyBlock = { state ->
            player.applyPlaybackState(state, mediaItem)
        },
        mapToState = { state -> state.copy(mediaItem = mediaItem) },
    )
}

suspend fun collectAdPlaybackState(player: f0_2, stateEntry: StateEntry, adMediaItem: I_2) {
    stateEntry.updateState(
        applyBlock = { state ->
            player.applyPlaybackState(state, adMediaItem)
        },
        mapToState = { state -> state.copy(adMediaItem = adMediaItem) },
    )
}

fun f0_2.applyPlaybackState(playbackState: PlaybackState, mediaItem: I_2) {
    this.k(mediaItem)
    this.e(playbackState.volume)

    // A zero or negative time skips the seek, so a fresh state starts from the item's default
    // position; 2.5 becomes 2500 after multiplying by 1000 and truncating.
    if (playbackState.currentTime > 0) {
        this.L((playbackState.currentTime * 1000).toLong())
    }

    this.a()

    // Playback only starts when the state says playing; otherwise the player is prepared and left
    // paused.
    if (playbackState.isPlaying) {
        this.f()
    }
}
