/*
 * createMediaSource builds one VastAdsLoader tied to a player's ads player, and its listener turns
 * ad events into store updates and host events. Host events are launched in the state entry's
 * scope, so the listener never waits on the host. On an ad error the waterfall moves on in the
 * store, and the ads player gets a new item only when that yields a different tag.
 */
package app.ads

import android.net.Uri
import androidx.media3.common.MediaItem
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.source.ads.AdsLoader
import app.playback.PlayerEvent
import app.player.PlayerDispatcher
import app.player2.finishCurrentAd
import app.player2.trackAdStarted
import app.player2.trackAdLoaded
import app.player2.reportAdError
import app.player2.advanceToNextAd
import app.player2.trackAdRequested
import app.store.PlayerStore
import app.store.StateEntry
import ads.standin.VastAdsLoader
import kotlinx.coroutines.launch

/**
 * Creates the ads loader that plays a player's ad tags in its ads player. Its ad events go to the
 * player's ad state (the overlay shows the ad while it is active), to tracking and to the host; an
 * ad error moves the waterfall on to the next ad tag, which the ads player then loads.
 */
class ImaAdsController {
    fun createMediaSource(
        lifecycleOwner: StateEntry,
        events: PlayerStore,
        playerId: String,
        player: ExoPlayer,
        adsParametersBuilder: AdsParametersBuilder,
        mediaPlayerHost: PlayerDispatcher,
    ): AdsLoader {
        // Launches one coroutine per event, so the listener returns at once.
        fun dispatch(event: PlayerEvent) = lifecycleOwner.scope.launch { mediaPlayerHost.dispatchEvent(event) }
        return VastAdsLoader(object : VastAdsLoader.Listener {
            override fun onAdEvent(event: VastAdsLoader.AdEvent) {
                when (event) {
                    VastAdsLoader.AdEvent.LOADED -> events.trackAdLoaded(playerId)
                    VastAdsLoader.AdEvent.STARTED -> {
                        events.trackAdStarted(playerId)
                        // The host events run opposite to the ad: starting or resuming the ad
                        // sends OnPause, and pausing it sends OnPlay.
                        dispatch(PlayerEvent.OnPause)
                    }
                    VastAdsLoader.AdEvent.RESUMED -> dispatch(PlayerEvent.OnPause)
                    VastAdsLoader.AdEvent.PAUSED -> dispatch(PlayerEvent.OnPlay)
                    VastAdsLoader.AdEvent.COMPLETED -> {
                        // OnEnded is dispatched before the ad is finished in the store.
                        dispatch(PlayerEvent.OnEnded)
                        events.finishCurrentAd(playerId)
                    }
                }
            }

            override fun onAdError(code: Int, message: String) {
                // Read before reportAdError and advanceToNextAd change the ad state, so the new
                // tag can be compared with the failed one.
                val failedTag = lifecycleOwner.adState.value.currentTagUrl
                events.reportAdError(playerId, code, message)
                events.advanceToNextAd(playerId, adsParametersBuilder) { state ->
                    val tag = state.currentTagUrl
                    // Only a different tag is loaded. If tag A fails and the waterfall gives B, B
                    // is loaded; if it gives A again, nothing is retried.
                    if (tag != null && tag != failedTag) {
                        // Without a current media item there is nothing to rebuild, so the
                        // callback ends here.
                        val item = player.currentMediaItem ?: return@advanceToNextAd
                        lifecycleOwner.scope.launch {
                            // The current item is copied with the new tag as its ads
                            // configuration.
                            collectAdPlaybackState(player, lifecycleOwner, item.buildUpon()
                                .setAdsConfiguration(MediaItem.AdsConfiguration.Builder(Uri.parse(tag)).build()).build())
                            events.trackAdRequested(playerId)
                        }
                    } else if (tag == null && state.isAdActive) {
                        // No ad is left to try: the content comes back.
                        events.finishCurrentAd(playerId)
                    }
                }
            }
        }).also { it.setPlayer(player) }
    }
}
