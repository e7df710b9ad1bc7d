/*
 * Builds a player's state in the ad store and decides how playback starts. setupPlayerState drives
 * the sequence: it writes ids and config, fetches the template, resolves and fetches the mix
 * items, writes UI, playback, ad, tracking and data state, then builds ad parameters and records
 * tracking milestones. A player counts as set up once its data state holds a non-empty contents
 * list. Until then each call repeats the fetches, and an empty result leaves a retry in the
 * dispatcher's pendingAction. Fetch failures are sent as OnError events and replaced by a default
 * template or an empty list instead of being thrown.
 */
package ad.playback

import app.ads.AdsParametersBuilder
import app.config.Environment
import app.error.PlaybackError
import cache.fetchDataInfo
import cache.fetchProvider
import cache.fetchTemplate
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import elrimex.core.DebugLog
import app.tracking2.AdEvent2
import app.tracking2.TrackedItem
import app.playback.PlaybackCommand
import app.playback.PlayerEvent
import app.player.PlayerDispatcher
import request.AdRequest
import app.player.state.PlayerInfo
import app.store.AdStore
import kotlinx.coroutines.flow.update
import template.TemplateAdWaterfallSettings
import template.TemplateData
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.time.Duration.Companion.seconds

/**
 * Holds no state of its own; everything it reads or writes lives in the store entry for playerId
 * or in the dispatcher.
 */
object PlaybackSetup {

    /** Applies the autostart behavior from the template data. */
    suspend fun applyAutostart(
        templateData: TemplateData,
        dispatcher: PlayerDispatcher,
    ) = applyAutostartState(templateData, dispatcher)

    /** Resolves the mix items for the player. */
    suspend fun loadMixItems(
        mixId: String?,
        sourceId: String?,
        mixSource: AdRequest,
        mixLabel: String?,
        environment: Environment,
        dispatcher: PlayerDispatcher,
    ) = fetchMixItems(mixId, sourceId, mixSource, mixLabel, environment, dispatcher)

    /**
     * A StartContent already recorded as the dispatcher's last command takes priority over the
     * template's autostart setting.
     */
    private suspend fun applyAutostartState(
        templateData: TemplateData,
        dispatcher: PlayerDispatcher,
    ) {
        val command = dispatcher.lastCommand
        if (command is PlaybackCommand.StartContent) {
            DebugLog.log("apply start command")
            // Copies every field of the recorded StartContent into the internal command, so the
            // requested index, pause and sound choices are kept.
            val internal =
                PlaybackCommand.StartContentInternal(
                    contentIndex = command.contentIndex,
                    userInitiated = command.userInitiated,
                    startPaused = command.startPaused,
                    withSound = command.withSound,
                )
            dispatcher.dispatchCommand(internal)
        } else {
            val autostart = templateData.autostartDelay
            if (autostart != null) {
                DebugLog.log("apply autostart $autostart")
                // A delay of 0.0 starts item 0 at once, not user-initiated; a negative delay
                // matches neither branch, so nothing starts.
                if (autostart == 0.0) {
                    dispatcher.dispatchCommand(
                        PlaybackCommand.StartContent(0, false, templateData.startPaused),
                    )
                } else if (autostart > 0.0) {
                    // The new scope is not a child of the caller's coroutine, so cancelling the
                    // caller does not cancel the delayed start, and this function returns before
                    // it fires.
                    val scope = CoroutineScope(EmptyCoroutineContext)
                    scope.launch {
                        // Converts seconds to milliseconds, e.g. 1.5 gives 1500 ms; toLong
                        // truncates, so 0.0005 gives 0 ms.
                        delay((autostart * 1000).toLong())
                        dispatcher.dispatchCommand(
                            PlaybackCommand.StartContent(0, false, templateData.startPaused),
                        )
                    }
                }
            } else {
                DebugLog.log("autostart disabled")
            }
        }
    }

    /** Applies the key, ids and environment to the player state. */
    suspend fun applyMetadataUpdate(
        store: AdStore,
        playerId: String,
        embedId: String?,
        licenseKey: String?,
        environment: Environment,
        mixId: String?,
        initialContentId: String?,
    ) {
        // A null embedId is stored as an empty string, while mixId and initialContentId stay
        // nullable.
        store.entry(playerId).dataState.update { current ->
            current.copy(
                mixId = mixId,
                initialContentId = initialContentId,
                embedId = embedId.orEmpty(),
            )
        }
        store.entry(playerId).configState.update { current ->
            current.copy(
                licenseKey = licenseKey.orEmpty(),
                environment = environment,
            )
        }
    }

    /** Applies mix update and derived UI/tracking/ad config to state. */
    suspend fun applyMixUpdate(
        store: AdStore,
        playerId: String,
        applicationId: String?,
        externalAdTagUrl: String?,
        consentString: String?,
        templateData: TemplateData,
        items: List<PlayerInfo.Id>,
    ) {
        // The template value is read as seconds, e.g. 3 becomes a 3-second Duration.
        store.entry(playerId).uiState.update { current ->
            current.copy(
                autoHideUiDelay = templateData.autoHideUiDelay.seconds,
            )
        }
        // The player starts muted unless the template asks for autostart with sound.
        store.entry(playerId).playbackState.update { current ->
            current.copy(
                isMuted = !templateData.autostartSound,
            )
        }
        // Each waterfall list holds all non-null adUnitApp values first, then all non-null adUnit
        // values.
        store.entry(playerId).adState.update { current ->
            current.copy(
                applicationId = applicationId,
                externalAdTagUrl = externalAdTagUrl,
                waterfallMutedUnits = collectPrimaryIds(templateData.adWaterfallSettings),
                waterfallSoundUnits = collectSecondaryIds(templateData.adWaterfallSettings),
            )
        }
        store.entry(playerId).trackingState.update { current ->
            current.copy(
                trackingEndpoint = templateData.trackingEndpoint,
                consentString = consentString,
            )
        }
        // Contents are written last, so once hasStateData sees a non-empty list, the other states
        // for this player are already written.
        store.entry(playerId).dataState.update { current ->
            current.copy(
                contents = items,
                templateData = templateData,
            )
        }
    }

    /** Fetches the mix items and moves the initial content to the front when its resource loads. */
    suspend fun fetchMixItems(
        mixId: String?,
        sourceId: String?,
        mixSource: AdRequest,
        mixLabel: String?,
        environment: Environment,
        dispatcher: PlayerDispatcher,
    ): List<PlayerInfo.Id> {
        // Without a mix id nothing is fetched and the mix contributes no items.
        val mixData =
            if (mixId != null) {
                val mixResult = fetchProvider(mixSource, mixId, mixLabel.orEmpty(), environment)
                mixResult.onFailure { ex ->
                    dispatcher.dispatchEvent(PlayerEvent.OnError(PlaybackError.wrap(ex)))
                }
                // A failed fetch, or a successful one with no value, returns an empty list at once
                // and skips the initial content check as well.
                mixResult.getOrNull() ?: return emptyList()
            } else {
                null
            }
        val items =
            if (mixData != null && mixData.shuffle) {
                // Shuffles the items within consecutive groups of shuffleChunkSize, so each group
                // keeps its place in the mix; chunked throws when the size is zero or negative.
                mixData.items.chunked(mixData.shuffleChunkSize) { item ->
                    copyItems(item)
                }.flatten()
            } else {
                mixData?.items.orEmpty()
            }
        val list = items.map { item -> PlayerInfo.Id(item.id) }
        // With no initial content the mix order is returned as is.
        if (sourceId == null) {
            return list
        }
        // Only success or failure of this fetch matters; its value is not used.
        val resourceResult = fetchDataInfo(mixSource, sourceId, mixLabel.orEmpty(), environment)
        resourceResult.onFailure { ex ->
            dispatcher.dispatchEvent(PlayerEvent.OnError(PlaybackError.wrap(ex)))
        }
        val success = resourceResult.isSuccess
        if (!success) {
            return list
        }
        // Reached only when the initial content's resource loaded, even if the mix was empty, in
        // which case the result is that single item.
        return removeItemById(list, sourceId)
    }

    /** Builds the initial player state from fetched template and mix data. */
    suspend fun setupPlayerState(
        store: AdStore,
        playerId: String,
        licenseKey: String?,
        embedId: String?,
        mixId: String?,
        initialContentId: String?,
        applicationId: String?,
        externalAdTagUrl: String?,
        consentString: String?,
        environment: Environment,
        dispatcher: PlayerDispatcher,
    ) {
        // Setup is skipped once contents exist, which makes repeated calls harmless after the
        // first success.
        if (hasStateData(store, playerId)) {
            return
        }
        DebugLog.log("setup initial state $playerId")
        applyMetadataUpdate(
            store = store,
            playerId = playerId,
            embedId = embedId.orEmpty(),
            licenseKey = licenseKey.orEmpty(),
            environment = environment,
            mixId = mixId,
            initialContentId = initialContentId,
        )
        DebugLog.log("get template data $embedId $playerId")
        // Missing embed id or license key is sent as an empty string.
        val templateResult = fetchTemplate(store.adRequest, embedId.orEmpty(), licenseKey.orEmpty(), environment)
        templateResult.onFailure { ex ->
            dispatcher.dispatchEvent(PlayerEvent.OnError(PlaybackError.wrap(ex)))
        }
        // On failure playback still proceeds with default template settings.
        val templateData = templateResult.getOrNull() ?: TemplateData()
        // An explicit mix id overrides the one from the template.
        val resolvedMixId = mixId ?: templateData.mixId
        DebugLog.log("get mix data $resolvedMixId $playerId")
        // The license key is passed as the mix label.
        val items =
            fetchMixItems(
                mixId = resolvedMixId,
                sourceId = initialContentId,
                mixSource = store.adRequest,
                mixLabel = licenseKey,
                environment = environment,
                dispatcher = dispatcher,
            )
        DebugLog.log("result mix size ${items.size}")
        applyMixUpdate(
            store = store,
            playerId = playerId,
            applicationId = applicationId,
            externalAdTagUrl = externalAdTagUrl,
            consentString = consentString,
            templateData = templateData,
            items = items,
        )
        AdsParametersBuilder.build(store, playerId, 0, dispatcher)
        // These milestones are recorded on every pass that gets this far, including passes that
        // end in a retry.
        trackAdMilestone(store, playerId, AdEvent2.IMPRESSION)
        trackAdMilestone(store, playerId, AdEvent2.EMBED_VISIBLE)

        // An empty contents list means setup did not take effect, so nothing is started.
        if (!hasStateData(store, playerId)) {
            DebugLog.log("retry state setup  $playerId")
            // The retry reuses resolvedMixId, so a mix id taken from the template is passed
            // explicitly next time and stored as the player's mixId.
            dispatcher.pendingAction =
                {
                    setupPlayerState(
                        store = store,
                        playerId = playerId,
                        licenseKey = licenseKey.orEmpty(),
                        embedId = embedId.orEmpty(),
                        mixId = resolvedMixId,
                        initialContentId = initialContentId,
                        applicationId = applicationId,
                        externalAdTagUrl = externalAdTagUrl,
                        consentString = consentString,
                        environment = environment,
                        dispatcher = dispatcher,
                    )
                }
            return
        }
        // Autostart is applied only after contents exist, so a start command never refers to an
        // empty list.
        applyAutostartState(templateData, dispatcher)
        dispatcher.dispatchEvent(PlayerEvent.OnPlaybackFailed)
    }

    private fun hasStateData(
        store: AdStore,
        playerId: String,
    ): Boolean {
        val current = store.entry(playerId).dataState.value
        return current.contents.isNotEmpty()
    }

    /**
     * Collects the ad unit ids of the muted waterfall; e.g. entries (A1,U1) and (A2,null) give
     * [A1, A2, U1].
     */
    private fun collectPrimaryIds(settings: TemplateAdWaterfallSettings): List<String> {
        val apps = settings.waterfallMuted.mapNotNull { item -> item.adUnitApp }
        val units = settings.waterfallMuted.mapNotNull { item -> item.adUnit }
        return apps + units
    }

    private fun collectSecondaryIds(settings: TemplateAdWaterfallSettings): List<String> {
        val apps = settings.waterfallSound.mapNotNull { item -> item.adUnitApp }
        val units = settings.waterfallSound.mapNotNull { item -> item.adUnit }
        return apps + units
    }

    /**
     * Puts the given id first and removes its other occurrences; e.g. [a,b,c] with b gives
     * [b,a,c], and with x gives [x,a,b,c].
     */
    private fun removeItemById(
        list: List<PlayerInfo.Id>,
        contentId: String?,
    ): List<PlayerInfo.Id> {
        if (contentId == null) {
            return list
        }
        val item = PlayerInfo.Id(contentId)
        return listOf(item) + list.filter { current -> contentId != current.contentId }
    }

    /**
     * Returns a new shuffled list and leaves the input list unchanged.
     */
    private fun copyItems(items: List<TrackedItem>): List<TrackedItem> = items.shuffled()
}
