/*
 * buildParameters reads a player's ad, data, playback and tracking state into a map of request
 * values. The companion's build sets the ad state's shouldLoadAds for one content.
 */
package app.ads

import app.player.PlayerDispatcher
import app.player.state.AdState
import app.store.AdStore
import app.store.StateEntry
import app.store.updateState

/** Builds the query parameters of an ad-unit request from a player's state. */
class AdsParametersBuilder {
    /**
     * Values may be null, for example content when no current content is set.
     */
    fun buildParameters(entry: StateEntry): Map<String, Any?> = mapOf(
        "app" to entry.adState.value.applicationId,
        "embed" to entry.dataState.value.embedId,
        "content" to entry.dataState.value.currentContent?.data?.contentId,
        "muted" to entry.playbackState.value.isMuted,
        "gdpr_consent" to entry.trackingState.value.consentString,
    )

    companion object {
        /** Decides whether ads are loaded for the content at [contentIndex]. */
        fun build(store: AdStore, playerId: String, contentIndex: Int, dispatcher: PlayerDispatcher) {
            // An index outside the list, or an item that still holds only an id, leaves
            // contentDisallows false.
            val content = store.entry(playerId).dataState.value.contents.getOrNull(contentIndex)
            val contentDisallows = (content as? app.player.state.PlayerInfo.DataInfo)?.data?.adsDisallowed == true
            // Ads load only if neither the player nor the content disallows them; player false and
            // content true give shouldLoadAds false.
            store.updateState<AdState>(playerId) { it.copy(shouldLoadAds = !it.areAdsDisallowed && !contentDisallows) }
        }
    }
}
