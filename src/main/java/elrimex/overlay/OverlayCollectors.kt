/*
 * Binds an overlay to a player while a lifecycle owner is started. Each collector function
 * restarts its loops whenever the owner returns to STARTED, cancels them when it stops, and
 * suspends until the owner is destroyed.
 */
package elrimex.overlay

import android.view.ViewGroup
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.repeatOnLifecycle
import app.player.PlayerInstance
import kotlinx.coroutines.launch

/** While [owner] is started, applies the player's UI, data and playback state to the overlay and its controls. */
internal suspend fun AdOverlayView.collectControls(owner: LifecycleOwner, player: PlayerInstance, view: AdOverlayView) =
    owner.repeatOnLifecycle(Lifecycle.State.STARTED) {
        // Read anew on every restart, so each start binds to the player's current state.
        val entry = player.getPlayerState()
        // The three collectors run side by side and are cancelled together when the owner stops.
        launch { entry.uiState.collect { view.applyOverlayFlags(it); view.controlsView.updatePlayerUiState(it) } }
        launch { entry.dataState.collect { view.applyPlaylistItem(it) } }
        launch { entry.playbackState.collect { view.applyLiveFlagState(it); view.controlsView.updatePlaybackState(it) } }
    }

/** While [owner] is started, runs the ad controls' collect loops. */
internal suspend fun AdOverlayView.collectAdControls(owner: LifecycleOwner, player: PlayerInstance, view: AdOverlayView) =
    owner.repeatOnLifecycle(Lifecycle.State.STARTED) {
        launch { AdStateCollectLoop(player, view)(this) }
        launch { MediaItemCollectLoop(player, view)(this) }
        launch { VideoStateCollectLoop(player, view)(this) }
    }

/** Puts the player view into the layout when it is in no other parent (such as the fullscreen dialog). */
internal fun PlayerLayout.updatePlayerView(view: AdOverlayView) {
    // Android rejects a child that already has a parent, so nothing happens while the view sits
    // elsewhere; a later call adds it.
    if (view.parent == null) addView(view, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
}
