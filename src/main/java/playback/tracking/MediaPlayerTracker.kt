/*
 * Mirrors one media player's callbacks into the store under playerId and forwards matching
 * PlayerEvents to the dispatcher. Each callback writes store state synchronously, while
 * dispatchEvent launches one coroutine per event on the tracker's scope. The constructor registers
 * the listener, and release removes it and cancels the scope. A track change with a known duration
 * arms pendingCallback, which the next ready state consumes. The play state starts or stops a loop
 * that pushes the position every half second.
 */
package playback.tracking

import androidx.media3.common.C
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import androidx.media3.common.Tracks
import app.error.PlaybackError
import app.playback.PlayerEvent
import app.player.PlayerDispatcher
import app.player2.hidePoster
import app.player2.releasePlayer
import app.player2.restoreState
import app.player2.loadState
import app.player2.setDuration
import app.player2.setMuted
import app.player2.playWithEvents
import app.player2.setSeeking
import app.player2.setVolume
import app.player2.syncPlaybackPosition
import app.store.PlayerStore
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

class MediaPlayerTracker(
    private val playerId: String,
    private val player: Player,
    private val events: PlayerStore,
    private val dispatcher: PlayerDispatcher,
    private val scope: CoroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)
) : Player.Listener {

    /**
     * Holds the single polling loop; it is cancelled before a replacement is assigned, so two
     * loops never run at once.
     */
    private var progressJob: Job? = null
    /**
     * Null until the first volume callback, so that first call only records the level and
     * dispatches nothing.
     */
    private var lastVolume: Float? = null

    // Set once the duration is known; run when the player becomes ready
    private var pendingCallback: (() -> Unit)? = null

    init {
        player.addListener(this)
    }

    /**
     * Each event gets its own coroutine, so callers return at once; after release cancels the
     * scope, nothing more is delivered.
     */
    private fun dispatchEvent(event: PlayerEvent) {
        scope.launch {
            dispatcher.dispatchEvent(event)
        }
    }

    override fun onPlaybackStateChanged(playbackState: Int) {
        when (playbackState) {
            Player.STATE_IDLE -> dispatchEvent(PlayerEvent.OnNext)
            Player.STATE_BUFFERING -> dispatchEvent(PlayerEvent.OnBuffering)
            Player.STATE_READY -> {
                // Does nothing unless a track change armed it; the callback clears itself, so one
                // arming yields at most one OnRetry.
                pendingCallback?.invoke()
            }
        }
        // Runs for every state, after any event above, with true only for STATE_ENDED.
        events.loadState(playerId, playbackState == Player.STATE_ENDED, dispatcher)
    }

    private fun resetPendingCallback() {
        pendingCallback = null
        dispatchEvent(PlayerEvent.OnRetry)
    }

    override fun onPlayerError(error: PlaybackException) {
        // The store entry is released and the error event queued before restoreState runs.
        events.releasePlayer(playerId)
        dispatchEvent(
            PlayerEvent.OnError(PlaybackError(error.errorCode, error.errorCodeName))
        )
        events.restoreState(playerId, dispatcher)
    }

    override fun onVolumeChanged(volume: Float) {
        val previousVolume = lastVolume
        if (previousVolume != null) {
            // The zero check comes first, so 0.5 to 0 dispatches OnReplay and 0 to 0.3 dispatches
            // OnSkip.
            when {
                volume == 0f -> dispatchEvent(PlayerEvent.OnReplay)
                previousVolume == 0f -> dispatchEvent(PlayerEvent.OnSkip)
            }
        }
        lastVolume = volume
        events.setMuted(playerId, volume == 0f)
        events.setVolume(playerId, volume)
    }

    override fun onPositionDiscontinuity(
        oldPosition: Player.PositionInfo,
        newPosition: Player.PositionInfo,
        reason: Int
    ) {
        if (reason == Player.DISCONTINUITY_REASON_SEEK) {
            // Milliseconds become fractional seconds, so 12500 ms is reported as 12.5.
            val seek = newPosition.positionMs / 1000.0
            dispatchEvent(PlayerEvent.OnSeek(seek))
            events.syncPlaybackPosition(
                playerId = playerId,
                position = seek,
                dispatcher = dispatcher
            )
            events.setSeeking(playerId, true)
        }
    }

    override fun onTracksChanged(tracks: Tracks) {
        val totalDuration = player.duration
        // Duration stays TIME_UNSET until the media reports it; only then is it stored, 90000 ms
        // as 90.0, and pendingCallback armed.
        if (totalDuration != C.TIME_UNSET) {
            events.setDuration(playerId, totalDuration / 1000.0)
            pendingCallback = { resetPendingCallback() }
        }

    }

    override fun onIsPlayingChanged(isPlaying: Boolean) {
        events.playWithEvents(playerId, isPlaying, ::dispatchEvent)
        progressJob?.cancel()
        progressJob = if (isPlaying) {
            if (!player.isPlayingAd) {
                dispatchEvent(PlayerEvent.OnPlaybackStarted)
            }
            scope.launch {
                events.hidePoster(playerId)
                // Polls every 500 ms until the next play-state change or release cancels it; time
                // updates are withheld during ads, but the store position is still synced.
                while (isActive) {
                    val position = player.currentPosition / 1000.0
                    events.syncPlaybackPosition(
                        playerId = playerId, position = position, dispatcher = dispatcher
                    )
                    if (!player.isPlayingAd) {
                        dispatchEvent(
                            PlayerEvent.OnTimeUpdate(
                                currentTime = position, duration = (player.duration / 1000.0)
                            )
                        )
                    }
                    delay(500)
                }
            }
        } else {
            // A stop that leaves the player READY, as a pause does, dispatches OnResume when no ad
            // is playing; progressJob ends up null.
            if (player.playbackState == Player.STATE_READY && !player.isPlayingAd) {
                dispatchEvent(PlayerEvent.OnResume)
            }
            null
        }
    }

    /**
     * Also cancels a scope passed to the constructor, so such a scope should not be shared with
     * other work.
     */
    fun release() {
        player.removeListener(this)
        scope.cancel()
    }

}
