/*
 * Snapshot of ad playback, waterfall and error state, used as a BoundState. Most fields are vals
 * and change through copy. currentAdWaterfallUnit and currentTagUrl are vars that can be changed
 * in place. Defaults describe no active ad, zero time and empty unit lists.
 */
package app.player.state

import app.bound.BoundState
import template.AdTagInfo

data class AdState(
    val adInfoLabel: String? = null,
    val currentAdWaterfallStep: String? = null,
    var currentAdWaterfallUnit: AdTagInfo? = null,
    var currentTagUrl: String? = null,
    val externalAdTagUrl: String? = null,
    val isAdFrequencyCapped: Boolean = false,
    val isAdActive: Boolean = false,
    val isPlaying: Boolean = false,
    val adTime: Double = 0.0,
    val adDuration: Double = 0.0,
    val lastAdErrorCode: Int? = null,
    val lastAdErrorMessage: String? = null,
    val shouldLoadAds: Boolean = false,
    val areAdsDisallowed: Boolean = false,
    val waterfallMutedUnits: List<String> = emptyList(),
    val waterfallSoundUnits: List<String> = emptyList(),
    val unitTags: List<AdTagInfo> = emptyList(),
    val applicationId: String? = null
) : BoundState
