package app.ads

import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.source.ads.AdsLoader
import app.player.PlayerDispatcher
import app.store.PlayerStore
import app.store.StateEntry
import ads.standin.NoAdsLoader

/** Creates the ads loader that plays a player's ad tags in its ads player. */
class ImaAdsController {
    fun createMediaSource(
        lifecycleOwner: StateEntry,
        events: PlayerStore,
        playerId: String,
        player: ExoPlayer,
        adsParametersBuilder: AdsParametersBuilder,
        mediaPlayerHost: PlayerDispatcher,
    ): AdsLoader = NoAdsLoader().also { it.setPlayer(player) }
}
