package app.player

import androidx.media3.common.MediaItem
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.source.ads.AdsLoader
import android.net.Uri
import android.util.Size
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.ads.AdsLoaderBuilder
import app.ads.AdsParametersBuilder
import app.ads.ImaAdsController
import app.ads.PlayerConfig
import app.ads.applyPlaybackState
import app.ads.collectAdPlaybackState
import app.ads.collectPlaybackState
import app.ads.SessionFactory
import app.playback.ActionHandler
import app.playback.PlaybackCommand
import app.player.state.AdState
import app.player.state.PlayerInfo
import app.player.state.VideoQuality
import app.player2.applySize
import app.player2.initializePlayer
import app.player2.trackAdRequested
import java.util.Locale
import kotlinx.coroutines.launch
import elrimex.overlay.AdOverlayView
import playback.tracking.MediaPlayerTracker
import playback.tracking.PlayerEventTracker
import playback.tracking.TrackingDataObserver
import app.store.PlayerStore
import app.store.StateEntry
import app.store.updateState
import elrimex.core.DebugLog
import elrimex.core.UriParser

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
    private val store: PlayerStore,
    eventContextProvider: PlayerInfoFactory,
    private val commandProcessor: CommandProcessor,
) : ViewModel() {

    private val viewHolder = PlayerAdOverlays()

    init {
        DebugLog.log("create instance for $playerId")
    }

    private val commandChannel: ActionHandler =
        PlayerEventHandler(
            playerId = playerId,
            dispatcher = PlayerDispatcher(playerId, eventContextProvider),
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
            events = store,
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
            player = adsPlayer,
            events = store,
            dispatcher = (commandChannel as PlayerEventHandler).dispatcher,
        )

    private val overlayManager =
        TrackingDataObserver(
            playerId = playerId,
            events = store,
            dispatcher = (commandChannel as PlayerEventHandler).dispatcher,
        )

    private val pipController =
        pipBuilder.createSession(
            playerId = playerId,
            mediaPlayerHost = mediaPlayerHost,
        )

    private var adsSource: AdsLoader? = null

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
    private fun requireContextIfAlive(): ExoPlayer? = if (disposed) null else player

    private fun requireAdsContextIfAlive(): ExoPlayer? = if (disposed) null else adsPlayer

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
            player.applyPlaybackState(playerInfo, it)
        }
        playerInfo.adMediaItem?.let {
            adsPlayer.applyPlaybackState(playerInfo, it)
        }
    }

    private fun createPlayer(): ExoPlayer {
        return playerBuilder
            .withProviders({ getOrCreateAdsSource() }, viewHolder)
            .build()
    }

    /** Sets playWhenReady on both players. */
    fun setPlayWhenReady(z: Boolean) {
        requireContextIfAlive()?.playWhenReady = z
        requireAdsContextIfAlive()?.playWhenReady = z
    }

    /** Returns the cached ads source of the ads player, creating it on first use. */
    private fun getOrCreateAdsSource(): AdsLoader {
        // Cached so both players share one ads source; it is cleared in setAdsMode(false), and the
        // next call builds a fresh one.
        return adsSource ?: run {
            val source = adsLoaderBuilder.createMediaSource(
                lifecycleOwner = getPlayerState(),
                events = store,
                playerId = playerId,
                player = adsPlayer,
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
        // The previous ads player, its tracker and a cached adsSource bound to it are released, so
        // the next ads source is built for the new ads player.
        playerState.release()
        adsSource?.release()
        adsSource = null
        adsPlayer.release()
        adsPlayer = createPlayer()
        playerState =
            PlayerEventTracker(
                playerId = playerId,
                player = adsPlayer,
                events = store,
                dispatcher = mediaPlayerHost,
            )
        // The new ads player starts empty, so the stored ad media item is applied again.
        val playerInfo = getPlayerState().playbackState.value
        playerInfo.adMediaItem?.let {
            adsPlayer.applyPlaybackState(playerInfo, it)
        }
    }

    /**
     * Attaches a view and counts it as a reference.
     */
    fun attachView(playerView: AdOverlayView) {
        viewHolder.setPlayer(playerView)
        // The view's activity tells of picture-in-picture.
        pipController.attach(playerView.context)
        // Each attachView must be balanced by one release, otherwise refCount never reaches zero
        // and dispose never runs.
        refCount++
    }

    /** Pauses both players. */
    fun pause() {
        requireContextIfAlive()?.pause()
        requireAdsContextIfAlive()?.pause()
    }

    /** Plays whichever player drives playback (main or ads). */
    fun resume() {
        if (adsMode) requireAdsContextIfAlive()?.play() else requireContextIfAlive()?.play()
    }

    /** Pauses whichever player is playing (main or ads). */
    fun pauseIfPlaying() {
        // Both players are checked separately, so resumePending is set if either of them was
        // paused here.
        if (requireContextIfAlive()?.isPlaying == true) requireContextIfAlive()?.pause().also { resumePending = true }
        if (requireAdsContextIfAlive()?.isPlaying == true) requireAdsContextIfAlive()?.pause().also { resumePending = true }
    }

    /** Resets and restarts the currently active player (main or ads). */
    fun reset() {
        // Only the player that drives playback is restarted; the other keeps its state.
        if (adsMode) {
            requireAdsContextIfAlive()?.apply {
                prepare()
                play()
            }
        } else {
            requireContextIfAlive()?.apply {
                prepare()
                play()
            }
        }
    }

    /** Seeks the main player. */
    fun seekTo(position: Long) {
        requireContextIfAlive()?.seekTo(position)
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
            if (adsMode) requireAdsContextIfAlive()?.play() else requireContextIfAlive()?.play()
            resumePending = false
        }
    }

    /** Updates the video/view size. */
    fun setVideoSize(size: Size) {
        store.applySize(playerId, size)
    }

    /** Mutes or unmutes both players; the trackers carry the volume into the state. */
    fun setMuted(muted: Boolean) {
        setVolume(if (muted) 0f else 1f)
    }

    /** Updates the volume level of both players. */
    fun setVolume(volume: Float) {
        requireContextIfAlive()?.volume = volume
        requireAdsContextIfAlive()?.volume = volume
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
        adsSource?.release()
        adsSource = null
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
        store.adStore.updateState<AdState>(playerId) { it.copy(areAdsDisallowed = config.adsDisallowed) }
        if (matchesConfig(playerId, config)) {
            DebugLog.log("reconfigure with the same values")
            if (adsMode) recreateAdsPlayer()
            return
        }
        store.initializePlayer(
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
            store.adStore.remove(playerId)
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
            requireAdsContextIfAlive()?.play()
        } else {
            requireContextIfAlive()?.play()
            requireAdsContextIfAlive()?.pause()
            // Leaving ads mode releases the ads source; the next ads player build creates a new
            // one.
            adsSource?.release()
            adsSource = null
        }
    }

    /** Returns the ads player, or null once disposed. */
    fun getAdsPlayer(): ExoPlayer? = requireAdsContextIfAlive()

    /** Returns the ads parameters builder. */
    fun getAdsParameters(): AdsParametersBuilder = adsParametersBuilder

    /** Returns the main player, or null once disposed. */
    fun getMainPlayer(): ExoPlayer? = requireContextIfAlive()

    fun getCommandChannel(): ActionHandler = commandChannel

    fun getMediaPlayerHost(): PlayerDispatcher = mediaPlayerHost

    fun getPlayerId(): String = playerId

    fun getPlayerState(): StateEntry = store.adStore.entry(playerId)

    fun prepareVideo(videoDataInfo: PlayerInfo.DataInfo) {
        val playerInfo = getPlayerState()
        val data = playerInfo.dataState.value
        val state = playerInfo.adState.value
        val currentAdTag = state.currentTagUrl
        // Nothing is prepared when no HD caption URL exists for this video.
        videoDataInfo.getCaptionUrl(VideoQuality.HD)?.let { videoUrl ->
            playerInfo.let { entry ->
                val uri = uriParser.parseUri(videoUrl)
                MediaItem.Builder()
                    .setUri(uri)
                    .let { contentBuilder ->
                        val mainUri = uriParser.parseUri(AD_ASSET)
                        val ad = MediaItem.Builder()
                            .setUri(mainUri)
                        // An ad tag is attached only when ads are allowed and the current tag is
                        // neither null nor empty.
                        val hasAdTag = !state.areAdsDisallowed && !currentAdTag.isNullOrEmpty()
                        if (hasAdTag) ad.setAdsConfiguration(MediaItem.AdsConfiguration.Builder(uriParser.parseUri(currentAdTag)).build())
                        val subtitle = PlayerUtils.findSubtitleTrack(
                            wrapper = videoDataInfo.data,
                            slotSubtitle = data.templateData.contentLanguage,
                            deviceLanguage = Locale.getDefault().language,
                        )
                        subtitle?.let {
                            contentBuilder.setSubtitleConfigurations(
                                listOf(
                                    MediaItem.SubtitleConfiguration.Builder(Uri.parse(it.url))
                                        .setMimeType("text/vtt")
                                        .setLanguage(it.language)
                                        .setSelectionFlags(1)
                                        .build(),
                                )
                            )
                        }
                        val content = contentBuilder.build()
                        val hasAdConfig = hasAdTag
                        // Launched in the state's scope; players are looked up inside the
                        // coroutine, so a dispose before it runs skips them.
                        entry.scope.launch {
                            val player = requireContextIfAlive()
                            if (player != null) {
                                collectPlaybackState(player, entry, content)
                            }
                            val adPlayer = requireAdsContextIfAlive()
                            if (adPlayer != null) {
                                collectAdPlaybackState(adPlayer, entry, ad.build())
                            }
                            // The ad request is tracked only when an ad tag was attached to the ad
                            // item.
                            if (hasAdConfig) store.trackAdRequested(playerId)
                        }
                    }
            }
        }
    }
}
