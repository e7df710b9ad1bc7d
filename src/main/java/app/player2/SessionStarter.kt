package app.player2

import app.ads.AdsParametersBuilder
import app.player.PlayerDispatcher
import ad.playback.AdPlayback
import store.PlayerStore

/**
 * Starts an ads session for [playerId] through the store's per-player runner,
 * handing the store's ad state and the given parameters to [AdPlayback].
 */
fun PlayerStore.startAdsSession(
    playerId: String,
    player: Int,
    loadAds: Boolean,
    allowSkip: Boolean,
    dispatcher: PlayerDispatcher,
    adsParametersBuilder: AdsParametersBuilder,
    middleware: (Any?) -> Unit,
) {
    // The session start runs inside the store's per-player runner for playerId, so the store's ad
    // state is read there rather than captured before the call.
    runForPlayer(playerId) {
        AdPlayback.startSession(
            this.adStore,
            playerId,
            player,
            loadAds,
            allowSkip,
            dispatcher,
            adsParametersBuilder,
            middleware,
        )
    }
}

/**
 * Same as startAdsSession but the player may be null and there is no skip flag; null is passed
 * through unchanged to AdPlayback.
 */
fun PlayerStore.startNullableAdsSession(
    playerId: String,
    player: Int?,
    loadAds: Boolean,
    dispatcher: PlayerDispatcher,
    adsParametersBuilder: AdsParametersBuilder,
    middleware: (Any?) -> Unit,
) {
    runForPlayer(playerId) {
        AdPlayback.startNullableSession(
            this.adStore,
            playerId,
            player,
            loadAds,
            dispatcher,
            adsParametersBuilder,
            middleware,
        )
    }
}

/**
 * Variant that takes only the skip flag, with no player or loadAds argument.
 */
fun PlayerStore.startFlagAdsSession(
    playerId: String,
    allowSkip: Boolean,
    dispatcher: PlayerDispatcher,
    adsParametersBuilder: AdsParametersBuilder,
    middleware: (Any?) -> Unit,
) {
    runForPlayer(playerId) {
        AdPlayback.startFlagSession(
            this.adStore,
            playerId,
            allowSkip,
            dispatcher,
            adsParametersBuilder,
            middleware,
        )
    }
}
