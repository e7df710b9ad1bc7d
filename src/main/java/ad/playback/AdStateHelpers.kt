/*
 * Runs an ad waterfall stored in an AdStore entry. The waterfall is a list of step ids picked by
 * mute state, each step fetches a list of unit tags, and the current tag URL is the one to play.
 * showNextAd first tries the next tag inside the current step through advanceAdState and
 * getNextItem. When that runs out, it moves to the next step through getNextAdId and a fetch. The
 * other functions set single AdState fields through updateState, report milestones through
 * trackAdMilestone, and call onUpdated only when updateState returns a non-null state.
 */
package ad.playback

import app.ads.AdsParametersBuilder
import app.player.state.AdState
import app.player.state.PlaybackState
import app.store.AdStore
import app.store.updateState
import cache.fetch
import app.tracking2.AdEvent2
import template.AdTagInfo

fun advanceAdState(adState: AdState): AdState? {
    // An external tag URL is taken before any unit, but only while no tag is current; once
    // currentTagUrl is set, this branch no longer applies.
    return if (adState.currentTagUrl == null && adState.externalAdTagUrl != null) {
        adState.copy(currentTagUrl = adState.externalAdTagUrl)
    } else {
        val nextUnit = getNextItem(adState)
        if (nextUnit != null) {
            adState.copy(
                currentAdWaterfallUnit = nextUnit,
                currentTagUrl = nextUnit.adTag
            )
        } else null
    }
}

fun getNextAdId(adState: AdState, playbackState: PlaybackState): String? {
    // Muted and sound waterfalls are separate lists, so a mute change can leave the current step
    // missing from the chosen list, which restarts it at index 0. Example: steps [s1, s2] with
    // current s2 give null; an unknown current s9 gives s1.
    val waterfall = if (playbackState.isMuted) adState.waterfallMutedUnits else adState.waterfallSoundUnits
    val stepId = adState.currentAdWaterfallStep
    return if (stepId == null) waterfall.getOrNull(0) else {
        val idx = waterfall.indexOf(stepId)
        if (idx == -1) waterfall.getOrNull(0)
        else if (idx < waterfall.size - 1) waterfall[idx + 1] else null
    }
}

suspend fun showNextAd(store: AdStore, stateId: String, paramsBuilder: AdsParametersBuilder, onUpdated: (AdState) -> Unit) {
    val adState = store.entry(stateId).adState.value

    // Prefer the next tag of the current waterfall step before moving to another step
    val advanced = advanceAdState(adState)
    if (advanced != null) {
        store.updateState<AdState>(stateId) { advanced }?.let { onUpdated(it) }
        return
    }

    val nextAdId = getNextAdId(adState, store.entry(stateId).playbackState.value)
    // A failed or null fetch gives an empty list, so the new step is still recorded but has no
    // unit and no tag.
    val unitTags = if (nextAdId == null) emptyList() else {
        val params = paramsBuilder.buildParameters(store.entry(stateId))
        fetch(store.adRequest, nextAdId, params).getOrNull() ?: emptyList()
    }
    val firstUnit = unitTags.getOrNull(0)

    // The copy is applied to the state that updateState passes in, not to the snapshot read at the
    // start of this function.
    store.updateState<AdState>(stateId) { it: AdState ->
        if (nextAdId == null) onUpdated(it)
        it.copy(
            currentAdWaterfallStep = nextAdId,
            currentAdWaterfallUnit = firstUnit,
            currentTagUrl = firstUnit?.adTag,
            unitTags = unitTags
        )
    }?.let { onUpdated(it) }
}

/**
 * No current unit starts at index 0; an unknown unit ends the list like the last one.
 */
fun getNextItem(adState: AdState): AdTagInfo? = adState.currentAdWaterfallUnit.let {
    if (it == null) adState.unitTags.getOrNull(0) else {
        val idx = adState.unitTags.indexOf(it)
        // Example: unitTags [a, b, c] with current b gives index 1, which is inside 0 until 2, so
        // c is returned; current c gives index 2 and null.
        if (idx in 0 until adState.unitTags.size - 1) adState.unitTags[idx + 1] else null
    }
}

fun AdStore.onPlaybackIdle() {}

fun AdStore.onPlaybackReset() {}

suspend fun onAdSkipped(store: AdStore, stateId: String) {
    trackAdMilestone(store, stateId, AdEvent2.SKIPPED_AD)
}

suspend fun onAdStarted(store: AdStore, stateId: String, onUpdated: ((AdState) -> Unit)?) {
    trackAdMilestone(store, stateId, AdEvent2.STARTED_AD)
}

suspend fun onAdClickTracked(store: AdStore, stateId: String) {
    trackAdMilestone(store, stateId, AdEvent2.CLICKED_AD)
}

suspend fun onAdError(store: AdStore, stateId: String, errorCode: Int, errorMessage: String, onUpdated: (AdState) -> Unit) {
    store.updateState<AdState>(stateId) {
        it.copy(lastAdErrorCode = errorCode, lastAdErrorMessage = errorMessage)
    }?.let { onUpdated(it) }
    trackAdMilestone(store, stateId, AdEvent2.ERROR_AD)
}

suspend fun finishAd(store: AdStore, stateId: String, onUpdated: (AdState) -> Unit) {
    store.updateState<AdState>(stateId) {
        it.copy(isAdActive = false)
    }?.let { onUpdated(it) }

    trackAdMilestone(store, stateId, AdEvent2.FINISHED_AD)
    // The reset gets a no-op callback, so the caller's onUpdated sees only the isAdActive change,
    // not the cleared waterfall fields.
    resetAdWaterfall(store, stateId) {}
}

suspend fun resetAdWaterfall(store: AdStore, stateId: String, onUpdated: (AdState) -> Unit) {
    // unitTags and externalAdTagUrl are kept, so the next advanceAdState picks the external tag if
    // there is one, else the first stored unit.
    store.updateState<AdState>(stateId) {
        it.copy(currentAdWaterfallStep = null, currentAdWaterfallUnit = null, currentTagUrl = null)
    }?.let { onUpdated(it) }
}

suspend fun onAdRequested(store: AdStore, stateId: String, onUpdated: ((AdState) -> Unit)?) {
    trackAdMilestone(store, stateId, AdEvent2.REQUEST_AD)
}

suspend fun onAdLoaded(store: AdStore, stateId: String) {
    trackAdMilestone(store, stateId, AdEvent2.LOADED_AD)
    // A newly loaded ad always resets adTime to zero.
    setAdTime(store, stateId, 0.0) {}
}

suspend fun setAdTime(store: AdStore, stateId: String, time: Double, onUpdated: (AdState) -> Unit) {
    store.updateState<AdState>(stateId) {
        it.copy(adTime = time)
    }?.let { onUpdated(it) }
}

suspend fun setAdDuration(store: AdStore, stateId: String, duration: Double, onUpdated: (AdState) -> Unit) {
    store.updateState<AdState>(stateId) {
        it.copy(adDuration = duration)
    }?.let { onUpdated(it) }
}

suspend fun setAdPlaying(store: AdStore, stateId: String, playing: Boolean, onUpdated: (AdState) -> Unit) {
    store.updateState<AdState>(stateId) {
        it.copy(isPlaying = playing)
    }?.let { onUpdated(it) }
}

suspend fun onVideoStarted(store: AdStore, stateId: String) {
    trackAdMilestone(store, stateId, AdEvent2.STARTED_VIDEO)
}

suspend fun markAdShowing(store: AdStore, stateId: String) {
    // Unlike the other setters, this takes no onUpdated callback, so no listener is notified of
    // this change here.
    store.updateState<AdState>(stateId) {
        it.copy(isAdActive = true)
    }
}

suspend fun onAdClicked(store: AdStore, stateId: String) {
    trackAdMilestone(store, stateId, AdEvent2.CLICKED_AD)
}
