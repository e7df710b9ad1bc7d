package app.player

import E0.w_2
import M0.a_2
import android.net.Uri
import android.util.Size
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.ads.AdsLoaderBuilder
import app.ads.AdsParametersBuilder
import app.ads.ImaAdsController
import app.ads.PlayerConfig
import app.ads.PlayerStateSync
import app.ads.SessionFactory
import app.playback.ActionHandler
import app.playback.PlaybackCommand
import app.player.state.PlayerInfo
import app.player.state.VideoQuality
import app.player2.applySize
import app.player2.applyVolume
import app.player2.initializePlayer
import app.player2.updatePlayer
import java.util.Locale
import kotlinx.coroutines.launch
import elrimex.overlay.AdOverlayView
import playback.tracking.MediaPlayerTracker
import playback.tracking.PlayerEventTracker
import playback.tracking.TrackingDataObserver
import states.BoundState
import states.StateProviders
import util.DebugLog
import util.UriParser
import w0.I_2

private const val AD_ASSET = "asset://media3.uses.path.only/ads_host_contents.jpeg"

/**
 * A single player instance: the main player, the ads player and the trackers bound to them.
 */
class PlayerInstance(
    private val playerId: String,
    private val playerBuilder: AdsLoaderBuilder,
    pipBuilder: SessionFactory,
    private val adsLoaderBuilder: ImaAdsController,
    private val adsParametersBuilder: AdsParametersBuilder,
    private val uriParser: UriParser,
    private val stateProviders: StateProviders,
    eventContextProvider: PlayerInfoFactory,
    private val commandProcessor: CommandProcessor,
) : ViewModel() {

    private val viewHolder = PlayerViewHolder()

    init {
        DebugLog.log("create instance for $playerId")
    }

    private val commandChannel: ActionHandler =
        PlayerEventHandler(
            playerId = playerId,
            mediaPlayerHost = PlayerDispatcher(playerId, eventContextProvider),
        )

    /**
     * The dispatcher is the one built for commandChannel above, so commands from the channel and
     * from mediaPlayerHost share one processor.
     */
    private val mediaPlayerHost = (commandChannel as PlayerEventHandler).dispatcher

    private val player = playerBuilder.withDefaultProvider().build()

    private val adsPlayerController =
        MediaPlayerTracker(
            playerId = playerId,
            player = player,
            store = stateProviders.store,
            dispatcher = (commandChannel as PlayerEventHandler).dispatcher,
        )

    /**
     * Built after player because createPlayer's provider lambda reads adsPlayer lazily through
     * getOrCreateAdsSource; the lambda must not run before this assignment.
     */
    private var adsPlayer = createPlayer()

    private var playerState =
        PlayerEventTracker(
            playerId = playerId,
            adsPlayer = adsPlayer,
            store = stateProviders.store,
            dispatcher = (commandChannel as PlayerEventHandler).dispatcher,
        )

    private val overlayManager =
        TrackingDataObserver(
            playerId = playerId,
            store = stateProviders.store,
            dispatcher = (commandChannel as PlayerEventHandler).dispatcher,
        )

    private val pipController =
        pipBuilder.createSession(
            playerId = playerId,
            mediaPlayerHost = mediaPlayerHost,
        )

    private var adsSource: a_2? = null

    /** When true, the instance is not disposed when its last view is released. */
    var keepAlive: Boolean = false

    /** Tracks whether the ads player is currently driving playback. */
    private var adsMode: Boolean = false

    /** Set when [pauseIfPlaying] paused a player, so that [resumeIfPaused] resumes it. */
    var resumePending: Boolean = false

    /** Number of attached views, used for cleanup decisions. */
    var refCount: Int = 0

    /** Set to true after [dispose] completes. */
    var disposed: Boolean = false
        private set

    /**
     * Every player call goes through these getters, so once dispose has set disposed, later calls
     * become no-ops instead of touching released players.
     */
    private fun requireContextIfAlive(): w_2? = if (disposed) null else player

    private fun requireAdsContextIfAlive(): w_2? = if (disposed) null else adsPlayer

    init {
        // Processing starts here, after all trackers exist, so a command can never reach a
        // half-built instance.
        mediaPlayerHost.startProcessing { command ->
            commandProcessor.processCommand(command, this@PlayerInstance)
        }
        // Restores any media already stored for this playerId, so a new instance picks up a
        // previously configured stream.
        val playerInfo = getPlayerState().playbackState.value
        playerInfo.mediaItem?.let {
            PlayerStateSync.applyPlaybackState(player, playerInfo, it)
        }
        playerInfo.adMediaItem?.let {
            PlayerStateSync.applyPlaybackState(adsPlayer, playerInfo, it)
        }
    }

    private fun createPlayer(): w_2 {
        return playerBuilder
            .withProviders({ getOrCreateAdsSource() }, viewHolder)
            .build()
    }

    /** Sets playWhenReady on both players. */
    fun setPlayWhenReady(z: Boolean) {
        requireContextIfAlive()?.n(z)
        requireAdsContextIfAlive()?.n(z)
    }

    /** Returns the cached ads source of the ads player, creating it on first use. */
    private fun getOrCreateAdsSource(): a_2 {
        // Cached so both players share one ads source; it is cleared in setAdsMode(false), and the
        // next call builds a fresh one.
        return adsSource ?: run {
            val source = adsLoaderBuilder.createMediaSource(
                lifecycleOwner = getPlayerState(),
                store = stateProviders.store,
                playerId = playerId,
                adsPlayer = adsPlayer,
                adsParametersBuilder = adsParametersBuilder,
                mediaPlayerHost = mediaPlayerHost,
            )
            adsSource = source
            source
        }
    }

    /** Creates a new ads player with its tracker and reapplies the ad media item. */
    private fun recreateAdsPlayer() {
        DebugLog.log("recreate ads player")
        // Only adsPlayer and its tracker are replaced; a cached adsSource still holds the previous
        // ads player until setAdsMode(false) clears it.
        adsPlayer = createPlayer()
        playerState =
            PlayerEventTracker(
                playerId = playerId,
                adsPlayer = adsPlayer,
                store = stateProviders.store,
                dispatcher = mediaPlayerHost,
            )
        // The new ads player starts empty, so the stored ad media item is applied again.
        val playerInfo = getPlayerState().playbackState.value
        playerInfo.adMediaItem?.let {
            PlayerStateSync.applyPlaybackState(adsPlayer, playerInfo, it)
        }
    }

    /**
     * Attaches a view and counts it as a reference.
     */
    fun attachView(playerView: AdOverlayView) {
        viewHolder.attach(playerView)
        // Each attachView must be balanced by one release, otherwise refCount never reaches zero
        // and dispose never runs.
        refCount++
    }

    /** Pauses both players. */
    fun pause() {
        requireContextIfAlive()?.pause()
        requireAdsContextIfAlive()?.pause()
    }

    fun resume() {
        pause()
    }

    /** Pauses whichever player is playing (main or ads). */
    fun pauseIfPlaying() {
        // Both players are checked separately, so resumePending is set if either of them was
        // paused here.
        if (requireContextIfAlive()?.R() == true) requireContextIfAlive()?.pause().also { resumePending = true }
        if (requireAdsContextIfAlive()?.R() == true) requireAdsContextIfAlive()?.pause().also { resumePending = true }
    }

    /** Resets and restarts the currently active player (main or ads). */
    fun reset() {
        // Only the player that drives playback is restarted; the other keeps its state.
        if (adsMode) {
            requireAdsContextIfAlive()?.apply {
                a()
                f()
            }
        } else {
            requireContextIfAlive()?.apply {
                a()
                f()
            }
        }
    }

    /** Seeks the main player. */
    fun seekTo(position: Long) {
        requireContextIfAlive()?.L(position)
    }

    /** Seeks the main player by a delta in seconds. */
    fun seekBy(seconds: Double) {
        requireContextIfAlive()?.let { PlayerUtils.seekBy(it, seconds) }
    }

    /**
     * Releases one attached view and disposes the instance once no view is attached
     * and it is not kept alive.
     */
    fun release() {
        DebugLog.log("release instance for $playerId")
        // refCount may go below zero on extra release calls; the <= 0 test still disposes then.
        refCount--
        if (!keepAlive && refCount <= 0) dispose()
    }

    /** Resumes the active player if [pauseIfPlaying] paused it. */
    fun resumeIfPaused() {
        if (resumePending) {
            // Resumes the player chosen by the current adsMode, which may differ from the one that
            // was paused if the mode changed in between.
            if (adsMode) requireAdsContextIfAlive()?.f() else requireContextIfAlive()?.f()
            resumePending = false
        }
    }

    /** Updates the video/view size. */
    fun setVideoSize(size: Size) {
        stateProviders.store.applySize(playerId, size)
    }

    /** Updates mute state. */
    fun setMuted(muted: Boolean) {
        stateProviders.store.applyVolume(playerId, muted)
    }

    /** Updates the volume level of both players. */
    fun setVolume(volume: Float) {
        requireContextIfAlive()?.e(volume)
        requireAdsContextIfAlive()?.e(volume)
    }

    /**
     * @return true if this instance has [playerId] and its state matches [config].
     */
    fun matchesConfig(playerId: String, config: PlayerConfig): Boolean {
        // A different id never matches, whatever the config holds.
        if (this.playerId != playerId) return false
        val entry = getPlayerState()
        val cfg = entry.configState.value
        val data = entry.dataState.value
        val ads = entry.adState.value
        // applicationId, consentString and environment are not compared, so a change only in those
        // counts as the same config.
        return cfg.licenseKey == config.licenseKey &&
            data.embedId == config.embedId &&
            data.mixId == config.mixId &&
            data.initialContentId == config.initialContentId &&
            ads.externalAdTagUrl == config.adTagUrl
    }

    /** Full cleanup of trackers, players and the command dispatcher. */
    private fun dispose() {
        DebugLog.log("dispose instance for $playerId")
        pipController.detach()
        adsPlayerController.release()
        playerState.release()
        overlayManager.stop()
        // Players are released before disposed is set, because the getters return null once it is
        // true.
        requireContextIfAlive()?.release()
        requireAdsContextIfAlive()?.release()
        // Cancelled last so no queued command runs against the released players.
        mediaPlayerHost.cancelProcessing()
        disposed = true
    }

    /**
     * Reconfigures this instance for a new stream.
     *
     * Same values → only the ads player is recreated, and only while ads are active.
     * Different values → the player state is initialized with the new values.
     */
    fun configure(config: PlayerConfig) {
        // With an unchanged config only the ads player is rebuilt, and only in ads mode; the main
        // player keeps its position.
        if (matchesConfig(playerId, config)) {
            DebugLog.log("reconfigure with the same values")
            if (adsMode) recreateAdsPlayer()
            return
        }
        stateProviders.store.initializePlayer(
            playerId = playerId,
            licenseKey = config.licenseKey,
            embedId = config.embedId,
            mixId = config.mixId,
            contentId = config.initialContentId,
            applicationId = config.applicationId,
            adTagUrl = config.adTagUrl,
            consentString = config.consentString,
            environment = config.environment,
            mediaPlayerHost = mediaPlayerHost,
        )
    }

    /** Dispatches [command] through the command channel in the view model scope. */
    fun dispatchCommand(command: PlaybackCommand) {
        viewModelScope.launch { commandChannel.handleAction(command) }
    }

    /**
     * Frees the player state once no view is attached and the instance is not kept alive.
     */
    fun disposeState() {
        // Removes the shared state entry from the registry; getPlayerState after this relies on
        // the registry's get for that id.
        if (!keepAlive && refCount <= 0) {
            DebugLog.log("dispose state for $playerId")
            stateProviders.registry.remove(playerId)
        }
    }

    fun setAdsMode(v: Boolean) {
        // Repeated calls with the same value do nothing, so players are not paused or restarted
        // twice.
        if (adsMode == v) return
        DebugLog.log("switch to ads mode $v $playerId")
        adsMode = v
        if (v) {
            requireContextIfAlive()?.pause()
            requireAdsContextIfAlive()?.f()
        } else {
            requireContextIfAlive()?.f()
            requireAdsContextIfAlive()?.pause()
            // Leaving ads mode releases the ads source; the next ads player build creates a new
            // one.
            adsSource?.release()
            adsSource = null
        }
    }

    /** Returns the ads player, or null once disposed. */
    fun getAdsPlayer(): w_2? = requireAdsContextIfAlive()

    /** Returns the ads parameters builder. */
    fun getAdsParameters(): AdsParametersBuilder = adsParametersBuilder

    /** Returns the main player, or null once disposed. */
    fun getMainPlayer(): w_2? = requireContextIfAlive()

    fun getCommandChannel(): ActionHandler = commandChannel

    fun getMediaPlayerHost(): PlayerDispatcher = mediaPlayerHost

    fun getPlayerId(): String = playerId

    fun getPlayerState(): BoundState = stateProviders.registry.get(playerId)

    fun prepareVideo(videoDataInfo: PlayerInfo.DataInfo) {
        val playerInfo = getPlayerState()
        val data = playerInfo.dataState.value
        val state = playerInfo.adState.value
        val currentAdTag = state.currentTagUrl
        // Nothing is prepared when no HD caption URL exists for this video.
        videoDataInfo.getCaptionUrl(VideoQuality.HD)?.let { videoUrl ->
            playerInfo.let { entry ->
                val uri = uriParser.parse(videoUrl)
                I_2.c_2()
                    .h(uri)
                    .let { contentBuilder ->
                        val mainUri = uriParser.parse(AD_ASSET)
                        val ad = I_2.c_2()
                            .h(mainUri)
                        // An ad tag is attached only when ads are allowed and the current tag is
                        // neither null nor empty.
                        val hasAdTag = !state.areAdsDisallowed() && !currentAdTag.isNullOrEmpty()
                        if (hasAdTag) ad.b(I_2.b_2.a_2(uriParser.parse(currentAdTag)).c())
                        val subtitle = PlayerUtils.findSubtitleTrack(
                            wrapper = videoDataInfo.data,
                            slotSubtitle = data.templateData.defaultSubtitle,
                            deviceLanguage = Locale.getDefault().language,
                        )
                        subtitle?.let {
                            contentBuilder.f(
                                listOf(
                                    I_2.k_2.a_2(Uri.parse(it.url))
                                        .n("text/vtt")
                                        .m(it.language)
                                        .p(1)
                                        .i(),
                                )
                            )
                        }
                        val content = contentBuilder.a()
                        val hasAdConfig = hasAdTag
                        // Launched in the state's scope; players are looked up inside the
                        // coroutine, so a dispose before it runs skips them.
                        entry.scope.launch {
                            val player = requireContextIfAlive()
                            if (player != null) {
                                PlayerStateSync.collectPlaybackState(player, entry, content)
                            }
                            val adPlayer = requireAdsContextIfAlive()
                            if (adPlayer != null) {
                                PlayerStateSync.collectAdPlaybackState(adPlayer, entry, ad.a())
                            }
                            // The store is updated only when an ad tag was attached to the ad
                            // item.
                            if (hasAdConfig) stateProviders.store.updatePlayer(playerId)
                        }
                    }
            }
        }
    }
}
