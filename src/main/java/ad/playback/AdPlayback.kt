/*
 * Three entry points choose a content index (the given one, the following one with wraparound, or
 * the preceding one clamped at zero) and all pass it to activate. activate turns an id-only item
 * into full data, records it as the current content in the store, rebuilds the playback state, and
 * clears the UI's next video and the ad waterfall before it decides on ads. The steps run in a
 * fixed order, because each later step reads what an earlier one wrote into the player's state
 * entry.
 */
package ad.playback

import app.ads.AdsParametersBuilder
import app.error.PlaybackError
import app.playback.PlayerEvent
import app.player.PlayerDispatcher
import app.player.state.AdState
import app.player.state.DataState
import app.player.state.PlaybackState
import app.player.state.PlayerInfo
import app.player.state.PlayerUiState
import app.store.AdStore
import app.store.updateState
import cache.fetchDataInfo
import elrimex.core.DebugLog

/**
 * Starts a content of the mix: loads its data when only its id is known, makes it the current
 * content, resolves the ad tag through the waterfall when ads are loaded (and begins the ad break
 * when one is found), then hands the data state to the caller, which prepares the players.
 */
object AdPlayback {
    /**
     * Plays the given index and passes withSound through; the two skip variants below always pass
     * false.
     */
    suspend fun startSession(
        store: AdStore,
        playerId: String,
        contentIndex: Int,
        userInitiated: Boolean,
        withSound: Boolean,
        dispatcher: PlayerDispatcher,
        adsParameters: AdsParametersBuilder,
        onCompleted: (DataState) -> Unit,
    ) = activate(store, playerId, contentIndex, userInitiated, withSound, dispatcher, adsParameters, onCompleted)

    /** The content after [afterIndex] (default: the current one); after the last comes the first. */
    suspend fun startNullableSession(
        store: AdStore,
        playerId: String,
        afterIndex: Int?,
        userInitiated: Boolean,
        dispatcher: PlayerDispatcher,
        adsParameters: AdsParametersBuilder,
        onSkipped: (DataState) -> Unit,
    ) {
        val data = store.entry(playerId).dataState.value
        if (data.contents.isEmpty()) return
        // With three contents and the current one at 2, (2 + 1) % 3 gives 0, so the first content
        // follows the last.
        val next = ((afterIndex ?: data.currentContentIndex) + 1) % data.contents.size
        activate(store, playerId, next, userInitiated, false, dispatcher, adsParameters, onSkipped)
    }

    /** The content before the current one; the first content stays first. */
    suspend fun startFlagSession(
        store: AdStore,
        playerId: String,
        userInitiated: Boolean,
        dispatcher: PlayerDispatcher,
        adsParameters: AdsParametersBuilder,
        onSkipped: (DataState) -> Unit,
    ) {
        val data = store.entry(playerId).dataState.value
        if (data.contents.isEmpty()) return
        // At index 0, maxOf keeps 0 and the first content starts over.
        activate(store, playerId, maxOf(data.currentContentIndex - 1, 0), userInitiated, false, dispatcher, adsParameters, onSkipped)
    }

    private suspend fun activate(
        store: AdStore,
        playerId: String,
        index: Int,
        userInitiated: Boolean,
        withSound: Boolean,
        dispatcher: PlayerDispatcher,
        adsParameters: AdsParametersBuilder,
        onCompleted: (DataState) -> Unit,
    ) {
        val entry = store.entry(playerId)
        // An index outside the list returns before any state changes and without calling
        // onCompleted.
        val item = entry.dataState.value.contents.getOrNull(index) ?: return
        val info = when (item) {
            is PlayerInfo.DataInfo -> item
            is PlayerInfo.Id -> {
                // A failed fetch is dispatched as OnError and the method returns, leaving the
                // store untouched.
                val config = entry.configState.value
                fetchDataInfo(store.adRequest, item.contentId, config.licenseKey, config.environment)
                    .onFailure { dispatcher.dispatchEvent(PlayerEvent.OnError(PlaybackError.wrap(it))) }
                    .getOrNull() ?: return
            }
        }
        DebugLog.log("start content $index ${info.data.contentId} $playerId")
        // The fetched data replaces the id in the list, so a later start of this index skips the
        // fetch. The sequence number rises on every start, also when the same index starts again.
        store.updateState<DataState>(playerId) { data ->
            data.copy(
                contents = data.contents.toMutableList().also { it[index] = info },
                currentContentIndex = index,
                contentSequenceNumber = data.contentSequenceNumber + 1,
            )
        }
        store.updateState<PlaybackState>(playerId) {
            // Muting survives only if the player was muted and no sound was asked for. A new
            // PlaybackState is built, so any field not passed here takes its default instead of
            // keeping the old value.
            val muted = it.isMuted && !withSound
            PlaybackState(
                isMuted = muted,
                volume = if (muted) 0f else 1f,
                isUserInitiated = userInitiated,
                mediaItem = it.mediaItem,
                adMediaItem = it.adMediaItem,
            )
        }
        store.updateState<PlayerUiState>(playerId) { it.copy(nextVideo = null) }
        // Sets shouldLoadAds, which the check below reads; moving this after that check would
        // decide with the previous content's setting.
        AdsParametersBuilder.build(store, playerId, index, dispatcher)
        // Clearing the tag here means the check after onCompleted sees only a tag found for this
        // content, not one left over from the last.
        store.updateState<AdState>(playerId) { it.copy(currentAdWaterfallStep = null, currentAdWaterfallUnit = null, currentTagUrl = null) }
        if (entry.adState.value.shouldLoadAds) showNextAd(store, playerId, adsParameters) {}
        // The data state is read after the updates above, so the caller gets the new current
        // content.
        onCompleted(entry.dataState.value)
        // With an ad tag the ad break begins once the players are prepared: the overlay shows the
        // ads player and the content waits.
        if (entry.adState.value.currentTagUrl != null) markAdShowing(store, playerId)
    }
}
