/*
 * Passes a player and a media item to StateEntry.updateState, once for main content and once for
 * an ad, with applyPlaybackState putting the stored volume, position and play state back onto the
 * player.
 */
package app.ads

import ad.playback.updateState
import app.player.state.PlaybackState
import androidx.media3.common.MediaItem
import androidx.media3.common.Player
import app.store.StateEntry

suspend fun collectPlaybackState(player: Player, stateEntry: StateEntry, mediaItem: MediaItem) {
    stateEntry.updateState(
        applyBlock = { state ->
            player.applyPlaybackState(state, mediaItem)
        },
        mapToState = { state -> state.copy(mediaItem = mediaItem) },
    )
}

/**
 * Same as collectPlaybackState, but the stored state records the item under adMediaItem instead of
 * mediaItem.
 */
suspend fun collectAdPlaybackState(player: Player, stateEntry: StateEntry, adMediaItem: MediaItem) {
    stateEntry.updateState(
        applyBlock = { state ->
            player.applyPlaybackState(state, adMediaItem)
        },
        mapToState = { state -> state.copy(adMediaItem = adMediaItem) },
    )
}

fun Player.applyPlaybackState(playbackState: PlaybackState, mediaItem: MediaItem) {
    this.setMediaItem(mediaItem)
    this.volume = playbackState.volume

    // currentTime is in seconds, so 2.5 becomes a 2500 ms seek; zero or less skips the seek and
    // keeps the default start position.
    if (playbackState.currentTime > 0) {
        this.seekTo((playbackState.currentTime * 1000).toLong())
    }

    // prepare follows setMediaItem, since there is nothing to prepare before an item is set.
    this.prepare()

    // When not playing, play is never called, so the player is only prepared.
    if (playbackState.isPlaying) {
        this.play()
    }
}
