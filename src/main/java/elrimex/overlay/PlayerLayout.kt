/*
 * Hosts an AdOverlayView bound to a PlayerInstance from PlayerSessionManager and moves that view
 * between this layout and a fullscreen fragment. configure gets or reuses a session, binds the
 * view, stores the lifecycle owner and calls attachInstance, which starts UI-state collection, a
 * lifecycle observer and touch handling. Each collected PlayerUiState goes to updateFullscreen,
 * which shows or closes the FullscreenFragment through a FullscreenTransition whose callbacks add
 * or remove playerView. detachInstance undoes the attach work, and the started flag keeps
 * onAttachedToWindow from attaching twice. A marker file in the cache directory keeps DebugLog
 * enabled across launches for up to an hour.
 */
package elrimex.overlay

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.accessibility.AccessibilityManager
import android.widget.FrameLayout

import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle

import app.ads.PlayerConfig
import app.ads.PlayerSessionManager
import app.config.Environment
import app.di.KoinSetup
import elrimex.core.DebugLog
import app.player.PlayerInstance
import app.player.state.PlayerUiState
import app.playback.ActionHandler
import app.util.findActivity

import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

import java.io.File
import java.util.UUID

@SuppressLint("ViewConstructor")
internal class PlayerLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : FrameLayout(context, attrs, defStyleAttr) {
    /**
     * Created once per layout and kept across reconfiguration; only its binding and parent change.
     */
    val playerView = AdOverlayView(context)

    var player: PlayerInstance? = null
    /**
     * Last seen isFullscreen value, so updateFullscreen acts only when the value changes.
     */
    private var fullscreen = false

    private var lifecycleOwner: LifecycleOwner? = null
    private var job: Job? = null
    /**
     * Starts as a no-op, so detachInstance before any attach does nothing here; observeLifecycle
     * replaces it with observer removal.
     */
    private var detachCallback: () -> Unit = {}

    val controller: ActionHandler?
        get() = playerView.controller

    private val touchDispatcher = TouchDispatcher(this)

    private val cacheFileName = "cachetrack.gv"

    /**
     * Set only when attachInstance gets past its early returns, and cleared by detachInstance.
     */
    private var started = false

    init {
        clearStaleCacheFile()
    }

    // Debug mode is kept through a marker file in the cache directory for up to one hour.
    private fun clearStaleCacheFile() {
        val cacheFile = File(context.cacheDir, cacheFileName)
        val cacheFileExists = cacheFile.exists()
        if (cacheFileExists) {
            val currentTime = System.currentTimeMillis()
            val lastModifiedTime = cacheFile.lastModified()
            // 3,600,000 ms.
            val oneHourInMillis = 1000 * 60 * 60

            // For example, a file modified 90 minutes ago gives 5,400,000 > 3,600,000 and is
            // deleted, while one modified 30 minutes ago keeps debug mode. createNewFile leaves an
            // existing file untouched, so the hour counts from when the file was first created.
            if (currentTime - lastModifiedTime > oneHourInMillis) {
                cacheFile.delete()
            } else {
                DebugLog.enable()
                DebugLog.log("continue debug mode")
            }
        }
    }

    fun logCheckpoint() = DebugLog.enable()

    fun showFullscreen(transition: FullscreenTransition) {
        // Null when neither the context chain nor the lifecycle owner is a FragmentActivity, and
        // then nothing is shown.
        val fm = findFragmentManager()

        if (fm != null) {
            val fragment = fm.findFullscreenFragment()
            if (fragment == null) {
                FullscreenFragment(transition).show(
                    fm,
                    "XGV.FullscreenPlayer"
                )
            } else {
                // An already added fragment gets the new transition instead of a second fragment
                // being shown.
                fragment.updateTransition(transition)
            }
        }
    }

    fun attachInstance() {
        DebugLog.log("attach instance ${player?.getPlayerId()}")
        // Without a player or owner this returns with started still false, so a later configure or
        // window attach can finish the attach.
        val p = player ?: return
        val owner = lifecycleOwner ?: return
        collectPlayerState(p, owner)
        observeLifecycle(p, owner)
        // Turns on logging and writes the marker file that clearStaleCacheFile honours on later
        // launches.
        touchDispatcher.start {
            DebugLog.enable()
            createDebugCacheFile()
        }
        started = true
    }

    private fun createDebugCacheFile() {
        File(context.cacheDir, cacheFileName).createNewFile()
        DebugLog.log("cache debug mode")
    }

    fun configure(
        licenseKey: String,
        embedId: String,
        mixId: String? = null,
        initialContentId: String? = null,
        applicationId: String? = null,
        adTagUrl: String? = null,
        consentString: String?,
        playerId: String = UUID.randomUUID().toString(),
        environment: Environment,
        lifecycleOwner: LifecycleOwner,
        adsDisallowed: Boolean = false,
    ) {
        KoinSetup.setAppContext(context.applicationContext)
        val koin = KoinSetup.getKoin()
        val psm = koin.koin.get<PlayerSessionManager>()
        val cfg = PlayerConfig(
            licenseKey,
            embedId,
            mixId,
            initialContentId,
            applicationId,
            adTagUrl,
            consentString,
            environment,
            adsDisallowed,
        )
        DebugLog.log("configure player view $playerId")

        // The same id with a matching config keeps the current binding and collectors.
        if (player?.matchesConfig(playerId, cfg) == true) {
            DebugLog.log("reuse instance $playerId")
            return
        }

        // The old session is released, its state disposed, its collectors and observer detached
        // and its session removed before a new one is made.
        player?.let {
            it.release()
            it.disposeState()
            detachInstance()
            psm.removeSession(it.getPlayerId())
        }

        val instance = psm.getOrCreateSession(playerId)
        instance.configure(cfg)
        // The player starts muted unless touch exploration is on.
        val am = context.getSystemService(Context.ACCESSIBILITY_SERVICE) as AccessibilityManager
        if (!am.isTouchExplorationEnabled) {
            instance.setMuted(true)
        } else {
            instance.setMuted(false)
        }
        playerView.bind(instance, lifecycleOwner)
        refreshPlayerView()
        // Assigned before attachInstance, which returns early without an owner.
        this.lifecycleOwner = lifecycleOwner
        player = instance
        attachInstance()
    }

    internal fun detachInstance() {
        DebugLog.log("detach instance ${player?.getPlayerId()}")
        // Pauses the player while detaching, then cancels state collection and removes the
        // lifecycle observer.
        player?.pause()
        job?.cancel()
        detachCallback()
        started = false
    }

    // Releases this view's reference once: a later call (platform view dispose after the activity's
    // destroy) finds no player.
    fun pausePlayer() {
        // Calls release, not pause.
        player?.apply {
            release()
        }
        player = null
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        DebugLog.log("view attached to window ${player?.getPlayerId()}")
        // Keeps a second state collector and lifecycle observer from starting when the view is
        // re-attached while still started.
        if (!started) {
            attachInstance()
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        DebugLog.log("view detached from window ${player?.getPlayerId()}")
        detachInstance()
    }

    @Suppress("kotlin:S6606")
    override fun onInterceptTouchEvent(event: MotionEvent): Boolean {
        touchDispatcher.handleTouch(event)
        // Returning false leaves the event to the children; the dispatcher only observes it.
        return false
    }

    private fun findFragmentManager(): FragmentManager? {
        // The context chain is searched first, and the owner is the fallback.
        return context?.findSupportFragmentManager()
            ?: (lifecycleOwner as? FragmentActivity)?.supportFragmentManager
    }

    private fun dismissFullscreen() {
        findFragmentManager()?.let {
            it.findFullscreenFragment()?.close()
        }
    }

    private fun updateFullscreen(state: PlayerUiState) {
        if (fullscreen != state.isFullscreen) {
            fullscreen = state.isFullscreen
            if (!fullscreen) {
                dismissFullscreen()
            } else {
                showFullscreen(
                    FullscreenTransition(
                        playerView,
                        {
                            // Layout params and position are reset because the view may have been
                            // resized or moved while it was fullscreen.
                            playerView.layoutParams = LayoutParams(
                                LayoutParams.MATCH_PARENT,
                                LayoutParams.MATCH_PARENT,
                            )
                            playerView.x = 0f
                            playerView.y = 0f

                            addView(playerView)
                            playerView.invalidate()
                            playerView.requestLayout()
                        },
                        {
                            removeView(playerView)
                        },
                    ),
                )
            }
        }

        // Puts playerView back and closes any leftover fragment whenever the view is not
        // fullscreen but has no parent, for example after the detach callback removed it.
        if (!fullscreen && playerView.parent == null) {
            addView(playerView)
            dismissFullscreen()
        }
    }

    private fun observeLifecycle(p: PlayerInstance, owner: LifecycleOwner) {
        val observer = LifecycleEventObserver { _, event ->
            when (event) {
                Lifecycle.Event.ON_START, Lifecycle.Event.ON_RESUME -> {
                    p.resumeIfPaused()
                }

                Lifecycle.Event.ON_STOP -> {
                    p.pauseIfPlaying()
                }

                // A destroy caused by a configuration change keeps player state so the recreated
                // activity can reuse it. Otherwise the view releases its reference first, as
                // disposeState frees nothing while a view holds the player.
                Lifecycle.Event.ON_DESTROY -> {
                    val isChangingConfigurations =
                        context.findActivity()?.isChangingConfigurations == true
                    if (!isChangingConfigurations) {
                        pausePlayer()
                        p.disposeState()
                    }
                }

                else -> Unit
            }
        }
        owner.lifecycle.addObserver(observer)
        detachCallback = {
            owner.lifecycle.removeObserver(observer)
        }
    }

    private fun collectPlayerState(player: PlayerInstance, owner: LifecycleOwner) {
        // Stored so detachInstance can cancel it, together with the collector that restarts each
        // time the owner reaches STARTED again.
        job = owner.lifecycleScope.launch {
            // The collector is cancelled when the owner drops below STARTED and started again when
            // it reaches STARTED.
            owner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                player.getPlayerState().uiState.collect { state ->
                    updateFullscreen(state)
                }
            }
        }
    }
}
