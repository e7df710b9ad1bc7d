/*
 * Copies a second player's duration, play state, volume and position into the ad-prefixed fields
 * of the store under playerId. It follows the same lifecycle as MediaPlayerTracker. The listener
 * is registered in the constructor, and one polling job runs while playing. release removes the
 * listener and cancels the scope. None of its callbacks dispatch a PlayerEvent, so only store
 * state changes.
 */
package playback.tracking

import androidx.media3.common.C
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import androidx.media3.common.Tracks
import app.playback.PlayerEvent
import app.player.PlayerDispatcher
import app.player2.hidePoster
import app.player2.applyAdTime
import app.player2.setMuted
import app.player2.setVolume
import app.player2.applyAdDuration
import app.player2.applyAdPlaying
import app.store.PlayerStore
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

class PlayerEventTracker(
    private val playerId: String,
    private val player: Player,
    private val events: PlayerStore,
    private val dispatcher: PlayerDispatcher,
    private val scope: CoroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)
) : Player.Listener {

    /**
     * Only one polling loop exists at a time; each play-state change cancels the old one first.
     */
    private var progressJob: Job? = null

    init {
        player.addListener(this)
    }

    private fun dispatchEvent(event: PlayerEvent) {
        scope.launch {
            dispatcher.dispatchEvent(event)
        }
    }

    override fun onVolumeChanged(volume: Float) {
        // The player instance sets the volume of both players at once, so the content player's
        // tracker alone reports a mute or unmute; this one only keeps the state.
        events.setMuted(playerId, volume == 0f)
        events.setVolume(playerId, volume)
    }

    override fun onTracksChanged(tracks: Tracks) {
        val totalDuration = player.duration
        // Skipped while the duration is TIME_UNSET; a known 15000 ms is stored as 15.0 seconds.
        if (totalDuration != C.TIME_UNSET) {
            events.applyAdDuration(playerId, totalDuration / 1000.0)
        }
    }

    override fun onIsPlayingChanged(isPlaying: Boolean) {
        events.applyAdPlaying(playerId, isPlaying)
        progressJob?.cancel()
        // While playing, the poster is hidden once and the position is written every 500 ms, 7250
        // ms as 7.25; stopping leaves no job.
        progressJob = if (isPlaying) {
            scope.launch {
                events.hidePoster(playerId)
                while (isActive) {
                    val position = player.currentPosition / 1000.0
                    events.applyAdTime(playerId, position)
                    delay(500)
                }
            }
        } else {
            null
        }
    }

    override fun onPlayerError(error: PlaybackException) {
    }

    /**
     * Also cancels a scope passed to the constructor, which ends the polling loop.
     */
    fun release() {
        player.removeListener(this)
        scope.cancel()
    }

}
