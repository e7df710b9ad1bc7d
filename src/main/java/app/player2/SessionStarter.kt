package app.player2

import app.ads.AdsParametersBuilder
import app.player.PlayerDispatcher
import app.player.state.DataState
import ad.playback.AdPlayback
import app.store.PlayerStore

/**
 * Starts an ads session for [playerId] through the store's per-player scope,
 * handing the store's ad state and the given parameters to [AdPlayback].
 */
fun PlayerStore.startAdsSession(
    playerId: String,
    contentIndex: Int,
    userInitiated: Boolean,
    withSound: Boolean,
    mediaPlayerHost: PlayerDispatcher,
    adsParameters: AdsParametersBuilder,
    onCompleted: (DataState) -> Unit,
) {
    // The session start runs inside the store's per-player scope for playerId, so the store's ad
    // state is read there rather than captured before the call.
    withPlayer(playerId) {
        AdPlayback.startSession(
            this.adStore,
            playerId,
            contentIndex,
            userInitiated,
            withSound,
            mediaPlayerHost,
            adsParameters,
            onCompleted,
        )
    }
}

/**
 * Same as startAdsSession but the index may be null and there is no sound flag; null is passed
 * through unchanged to AdPlayback.
 */
fun PlayerStore.startNullableAdsSession(
    playerId: String,
    afterIndex: Int?,
    userInitiated: Boolean,
    mediaPlayerHost: PlayerDispatcher,
    adsParameters: AdsParametersBuilder,
    onSkipped: (DataState) -> Unit,
) {
    withPlayer(playerId) {
        AdPlayback.startNullableSession(
            this.adStore,
            playerId,
            afterIndex,
            userInitiated,
            mediaPlayerHost,
            adsParameters,
            onSkipped,
        )
    }
}

/**
 * Variant that takes only the user flag, with no index or sound argument.
 */
fun PlayerStore.startFlagAdsSession(
    playerId: String,
    userInitiated: Boolean,
    mediaPlayerHost: PlayerDispatcher,
    adsParameters: AdsParametersBuilder,
    onSkipped: (DataState) -> Unit,
) {
    withPlayer(playerId) {
        AdPlayback.startFlagSession(
            this.adStore,
            playerId,
            userInitiated,
            mediaPlayerHost,
            adsParameters,
            onSkipped,
        )
    }
}
