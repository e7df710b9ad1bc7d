/*
 * Holds each player's state as six MutableStateFlow slices inside a StateEntry, which AdStore
 * creates on first lookup by player id and discards, cancelling its coroutine scope, on removal.
 * updateState finds a slice by its runtime class and replaces it atomically. PlaybackActions turn
 * player signals into new PlaybackState, PlayerUiState or TrackingState values, run the caller's
 * middleware with the new value, then dispatch player events and report ad events.
 * PlayerStore.withPlayer launches such action blocks on the player's main-thread scope.
 */
package app.store

import ad.playback.resetAutoHideUiTimer
import ad.playback.applyClearAutoHideTimer
import ad.playback.trackAdMilestone
import app.bound.BoundState
import app.playback.Milestone
import app.playback.PlaybackCommand
import app.playback.PlayerEvent
import app.player.PlayerDispatcher
import app.player.state.AdState
import app.player.state.ConfigState
import app.player.state.DataState
import app.player.state.PlaybackState
import app.player.state.PlayerInfo
import app.player.state.PlayerUiState
import app.player.state.TrackingState
import app.tracking2.AdEvent2
import app.tracking2.VideoTrackingData
import cache.fetchDataInfo
import java.util.concurrent.ConcurrentHashMap
import kotlin.reflect.KClass
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import request.AdRequest

/** The state of one player, one flow per slice, and the scope its store actions run in. */
class StateEntry {
    val configState = MutableStateFlow(ConfigState())
    val dataState = MutableStateFlow(DataState())
    val adState = MutableStateFlow(AdState())
    val playbackState = MutableStateFlow(PlaybackState())
    val uiState = MutableStateFlow(PlayerUiState())
    val trackingState = MutableStateFlow(TrackingState())
    /**
     * SupervisorJob keeps one failed action from cancelling the scope or its other actions;
     * Main.immediate runs a launched block at once when already on the main thread.
     */
    val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)

    /**
     * Picks the first slice whose current value is an instance of type, checked in declaration
     * order; a type that matches none makes first throw NoSuchElementException.
     */
    @Suppress("UNCHECKED_CAST")
    fun <T : BoundState> flowOf(type: KClass<T>): MutableStateFlow<T> =
        listOf(configState, dataState, adState, playbackState, uiState, trackingState)
            .first { type.isInstance(it.value) } as MutableStateFlow<T>
}

/** The state entries of all players by player id, and the fetcher they share. */
class AdStore(val adRequest: AdRequest) {
    private val entries = ConcurrentHashMap<String, StateEntry>()

    /**
     * getOrPut on a ConcurrentMap goes through putIfAbsent, so concurrent first lookups may build
     * two entries but every caller gets the one that was stored.
     */
    fun entry(playerId: String): StateEntry = entries.getOrPut(playerId) { StateEntry() }

    fun remove(playerId: String) {
        // Cancelling stops the removed entry's running actions; a later entry() for the same id
        // starts again from default state.
        entries.remove(playerId)?.scope?.cancel()
    }
}

/** Replaces the [T] slice of [playerId]'s state and returns the new value. */
internal inline fun <reified T : BoundState> AdStore.updateState(playerId: String, noinline transform: (T) -> T): T? {
    val flow = entry(playerId).flowOf(T::class)
    // update retries transform until its compare-and-set succeeds, so transform may run more than
    // once and should only compute a value.
    flow.update(transform)
    return flow.value
}

/** Runs store actions for one player, in order, on that player's scope. */
class PlayerStore(val adStore: AdStore) {
    val playback = PlaybackActions()

    fun withPlayer(playerId: String, block: suspend () -> Unit) {
        // Looks up or creates the entry first, so launching for an unknown id creates that
        // player's state.
        adStore.entry(playerId).scope.launch { block() }
    }
}

/** The actions on a player's playback state. */
class PlaybackActions {
    /**
     * Middleware sees only the new value and is skipped when updateState gives null; its default
     * does nothing.
     */
    private fun AdStore.playback(playerId: String, transform: (PlaybackState) -> PlaybackState, middleware: (PlaybackState) -> Unit = {}) =
        updateState(playerId, transform)?.let(middleware)

    fun setLoading(store: AdStore, playerId: String, loading: Boolean, middleware: (PlaybackState) -> Unit) =
        store.playback(playerId, { it.copy(isBuffering = loading) }, middleware)

    fun setBuffering(store: AdStore, playerId: String, buffering: Boolean, middleware: (PlaybackState) -> Unit) =
        store.playback(playerId, { it.copy(isBuffering = buffering) }, middleware)

    /** While playing, the controls hide after the template's delay. */
    fun startStateUpdates(store: AdStore, playerId: String) = resetAutoHideUiTimer(store, playerId)

    fun clearStateUpdates(store: AdStore, playerId: String) = applyClearAutoHideTimer(store, playerId) {}

    fun setVolume(store: AdStore, playerId: String, volume: Float, middleware: (PlaybackState) -> Unit) =
        store.playback(playerId, { it.copy(volume = volume) }, middleware)

    fun setDuration(store: AdStore, playerId: String, duration: Double) = store.playback(playerId, { it.copy(duration = duration) })

    fun setSeeking(store: AdStore, playerId: String, seeking: Boolean) = store.playback(playerId, { it.copy(isSeeking = seeking) })

    fun restoreFromStore(store: AdStore, playerId: String, dispatcher: PlayerDispatcher) =
        store.playback(playerId, { it.copy(isPlaying = false, isBuffering = false, isSeeking = false) })

    fun pause(store: AdStore, playerId: String) = store.playback(playerId, { it.copy(isPlaying = false) })

    fun resume(store: AdStore, playerId: String) = store.playback(playerId, { it.copy(isPlaying = true) })

    fun replay(store: AdStore, playerId: String, muted: Boolean) = store.playback(playerId, { it.copy(isMuted = muted) })

    fun setProgress(store: AdStore, playerId: String, position: Double, middleware: (PlaybackState) -> Unit) =
        store.playback(playerId, { it.copy(currentTime = position) }, middleware)

    suspend fun reportError(store: AdStore, playerId: String) {
        store.playback(playerId, { it.copy(hasError = true, isPlaying = false) })
        trackAdMilestone(store, playerId, AdEvent2.ERROR_VIDEO)
    }

    /** Records the position and reports each milestone (share of the duration) once per content. */
    suspend fun trackProgress(store: AdStore, playerId: String, position: Double, dispatcher: PlayerDispatcher, middleware: (PlaybackState) -> Unit) {
        val old = store.entry(playerId).playbackState.value
        // A zero duration, as before it is known, gives share 0, so no milestone is set. With
        // duration 120 and position 31, share is about 0.258, so the 5 and 25 flags turn on.
        val share = if (old.duration > 0) position / old.duration else 0.0
        val new = old.copy(
            currentTime = position,
            hasMilestone5Reached = old.hasMilestone5Reached || share >= 0.05,
            hasMilestone25Reached = old.hasMilestone25Reached || share >= 0.25,
            hasMilestone50Reached = old.hasMilestone50Reached || share >= 0.5,
            hasMilestone75Reached = old.hasMilestone75Reached || share >= 0.75,
            hasMilestone100Reached = old.hasMilestone100Reached || share >= 0.99,
        )
        // The new state is written directly rather than through update, and middleware runs before
        // any event goes out.
        store.entry(playerId).playbackState.value = new
        middleware(new)
        listOf(
            Triple(old.hasMilestone5Reached, new.hasMilestone5Reached, Milestone.MILESTONE_5),
            Triple(old.hasMilestone25Reached, new.hasMilestone25Reached, Milestone.MILESTONE_25),
            Triple(old.hasMilestone50Reached, new.hasMilestone50Reached, Milestone.MILESTONE_50),
            Triple(old.hasMilestone75Reached, new.hasMilestone75Reached, Milestone.MILESTONE_75),
            Triple(old.hasMilestone100Reached, new.hasMilestone100Reached, Milestone.MILESTONE_100),
        ).filter { !it.first && it.second }.forEach { (_, _, milestone) ->
            dispatcher.dispatchEvent(PlayerEvent.OnMilestoneReached(milestone))
            trackAdMilestone(store, playerId, milestone.event)
        }
    }

    /**
     * Sets the ended flag. A newly ended content reaches its last milestones, is tracked and, if the
     * template loops, replayed; otherwise the end card shows the next content of the mix, counting
     * down when it autoplays. A content that plays again (replay, seek back) takes the end card away.
     */
    suspend fun onVideoEnded(store: AdStore, playerId: String, ended: Boolean, dispatcher: PlayerDispatcher, middleware: (PlaybackState) -> Unit) {
        val wasEnded = store.entry(playerId).playbackState.value.hasEnded
        // Running the duration through trackProgress makes share 1 whenever the duration is
        // positive, so every milestone not yet reported goes out before ENDED_VIDEO.
        if (ended && !wasEnded) trackProgress(store, playerId, store.entry(playerId).playbackState.value.duration, dispatcher) {}
        store.playback(playerId, { it.copy(hasEnded = ended) }, middleware)
        // Leaving the ended state removes the queued next content from the UI state.
        if (!ended && wasEnded) store.updateState<PlayerUiState>(playerId) { it.copy(nextVideo = null) }
        if (ended && !wasEnded) {
            trackAdMilestone(store, playerId, AdEvent2.ENDED_VIDEO)
            val data = store.entry(playerId).dataState.value
            val template = data.templateData
            // Looping replays without a user action and shows no end card.
            if (template.loopVideo) {
                dispatcher.dispatchCommand(PlaybackCommand.Replay(userInitiated = false))
            } else if (data.contents.isNotEmpty()) {
                val config = store.entry(playerId).configState.value
                // The next index wraps around: with 3 contents and current index 2, (2 + 1) % 3
                // picks index 0. An id is fetched with the config's license key and environment; a
                // failed fetch gives null.
                val next = when (val item = data.contents[(data.currentContentIndex + 1) % data.contents.size]) {
                    is PlayerInfo.DataInfo -> item
                    is PlayerInfo.Id -> fetchDataInfo(store.adRequest, item.contentId, config.licenseKey, config.environment).getOrNull()
                }
                store.updateState<PlayerUiState>(playerId) {
                    // The countdown comes from the template, nextVideoStopped is set when autoplay
                    // is off, and any earlier pause of the countdown is cleared.
                    it.copy(nextVideo = next, nextVideoCountdown = template.endCardCountdown, nextVideoStopped = !template.nextVideoAutoplay, nextVideoPause = false)
                }
            }
        }
    }

    /** Sets the playing flag; the first play of a content is reported as its start. */
    suspend fun setLoopState(store: AdStore, playerId: String, playing: Boolean, dispatchEvent: (PlayerEvent) -> Unit, middleware: (PlaybackState) -> Unit) {
        // Read before the update so the old flags decide which events follow.
        val old = store.entry(playerId).playbackState.value
        store.playback(playerId, {
            // hasPlayingStarted, once true, stays true; isFirstPlay turns false on the first play
            // and never back here.
            it.copy(isPlaying = playing, hasPlayingStarted = it.hasPlayingStarted || playing, isFirstPlay = it.isFirstPlay && !playing)
        }, middleware)
        if (playing && !old.hasPlayingStarted) {
            dispatchEvent(PlayerEvent.OnReady)
            trackAdMilestone(store, playerId, AdEvent2.STARTED_VIDEO)
        }
        // Only a real change reports anything. Starting play when hasPlayingStarted is false and
        // isFirstPlay is true reports OnReady, STARTED_VIDEO, then PLAY; a later pause gives
        // PAUSE, playing again RESUME; repeating the same value reports nothing.
        if (playing != old.isPlaying) trackAdMilestone(store, playerId, if (!playing) AdEvent2.PAUSE else if (old.isFirstPlay) AdEvent2.PLAY else AdEvent2.RESUME)
    }

    fun applyUpdate(store: AdStore, playerId: String, eventCallback: (VideoTrackingData) -> Unit, middleware: (TrackingState) -> Unit) {
        // Stores the caller's callback in the tracking slice and hands the resulting TrackingState
        // to middleware.
        store.updateState<TrackingState>(playerId) { it.copy(onEvent = eventCallback) }?.let(middleware)
    }
}
