/*
 * Hosts the content and ad player views in one frame and keeps their visibility, margins and
 * overlay widgets in step with the state of a bound PlayerInstance. After bind hands both players
 * to their views and starts collectors in the lifecycle scope, state arrives through applyAdState,
 * applyPlaylistItem, applyLiveFlagState and applyOverlayFlags. Taps on three target views never
 * change the UI directly; they dispatch PlaybackCommands, and the player answers with new state
 * that comes back through those apply methods. Controls fade in or out over 250 ms, and only the
 * fade-out is kept so a later show can cancel it.
 */
package elrimex.overlay

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.os.Build
import android.util.AttributeSet
import android.util.Size
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowInsets
import android.view.animation.LinearInterpolator
import android.widget.FrameLayout
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.media3.common.AdOverlayInfo
import androidx.media3.ui.PlayerView
import app.player.PlayerInstance
import app.player.state.AdState
import app.player.state.CreditsData
import app.player.state.DataState
import app.player.state.PlaybackState
import app.player.state.PlayerInfo
import app.player.state.PlayerUiState
import app.playback.ActionHandler
import app.playback.LayoutIds
import app.playback.PlaybackCommand
import app.playback.ViewIds
import app.ui.CornerPosition
import com.obdavex.elrimex.player.ui.AdControlsView
import com.obdavex.elrimex.player.ui.ElriMexControlsView
import com.obdavex.elrimex.player.ui.ElriMexEndCardView
import com.obdavex.elrimex.player.ui.ElriMexInfoView
import com.obdavex.elrimex.player.ui.ElriMexPosterView
import kotlinx.coroutines.launch

/**
 * Player overlay that hosts the content and ad player views together with the controls, poster, info and
 * end card views, and forwards user taps to the [PlayerInstance].
 */
class AdOverlayView(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : FrameLayout(context, attrs, defStyleAttr) {
    /* The playlist item that is currently shown. */
    private var currentAd: PlayerInfo.DataInfo? = null
    /**
     * Set from the template's info button position, either in applyPlaylistItem or lazily in
     * resolveCurrentAd, and passed to the info view on show.
     */
    private var cornerPosition = CornerPosition.topLeft
    internal val mediaView: PlayerView // Player view used for the actual content.
    private val adMediaView: PlayerView // Player view used for the ad media
    /**
     * True unless the template's autostart volume is exactly zero; handed to the poster along with
     * its URL.
     */
    private var hasVolume = true
    internal val adControls: AdControlsView
    internal val controlsView: ElriMexControlsView
    private val posterView: ElriMexPosterView
    private val infoView: ElriMexInfoView
    private val endCardView: ElriMexEndCardView
    private val placeholderView: View
    /**
     * Copied from the UI state in applyOverlayFlags; applyMargins reads it, so a change only
     * reaches the margins on the next applyAdState call.
     */
    private var inFullscreen = false
    /**
     * Holds PlaybackState.isPlaying; onControlsTap uses it to choose between pausing and playing.
     */
    private var isLive = false
    internal var measured = false
    /**
     * Kept so applyOverlayFlags can cancel a running fade-out; the fade-in is not stored and
     * cannot be cancelled this way.
     */
    private var fadeOutAnimator: AnimatorSet? = null

    /**
     * Stays null until bind, so every tap handler and getter that reaches it through ?. does
     * nothing before then.
     */
    var player: PlayerInstance? = null

    init {
        // Inflating with this as root attaches the layout's children to this FrameLayout and
        // returns it, so the lookups below search this view; each !! throws at construction if an
        // id is missing from the layout.
        val root = LayoutInflater.from(context).inflate(LayoutIds.layoutFooter, this)
        mediaView = root.findViewById<PlayerView>(ViewIds.viewMedia)!!
        adMediaView = root.findViewById<PlayerView>(ViewIds.viewSubtitle)!!
        adControls = root.findViewById<AdControlsView>(ViewIds.viewTitle)!!
        controlsView = root.findViewById<ElriMexControlsView>(ViewIds.viewFooter)!!
        posterView = root.findViewById<ElriMexPosterView>(ViewIds.viewPoster)!!
        infoView = root.findViewById<ElriMexInfoView>(ViewIds.viewInfo)!!
        endCardView = root.findViewById<ElriMexEndCardView>(ViewIds.viewEndCard)!!
        placeholderView = root.findViewById<View>(ViewIds.viewPlaceholder)!!

        val surfaceTarget: View = root.findViewById<View>(ViewIds.viewSurfaceTarget)!!
        val controlsTarget: View = root.findViewById<View>(ViewIds.viewControlsTarget)!!
        val infoTarget: View = root.findViewById<View>(ViewIds.viewInfoTarget)!!
        setClickListeners(surfaceTarget, controlsTarget, infoTarget)
        // Turns off the built-in PlayerView controller so taps on the content reach only this
        // overlay's own controls.
        mediaView.useController = false
    }

    /**
     * [View.OnClickListener]: video surface clicked.
     */
    fun onPosterTap(v: View){
        handleSurfaceTap()
    }

    /**
     * [View.OnClickListener]: controls area clicked.
     */
    fun onControlsTap(v: View) {
        // While the poster is up, taps here are ignored and the poster's own play listener handles
        // starting playback.
        if (posterView.visibility == VISIBLE)
            return

        // With controls showing, a playing stream is paused and hidden, otherwise Play is sent;
        // with controls hidden, ShowUi is sent only when the ad controls are not up.
        if (controlsView.visibility == VISIBLE) {
            if (isLive) {
                /* Pause & hide the controls */
                player?.dispatchCommand(PlaybackCommand.Pause)
                player?.dispatchCommand(PlaybackCommand.HideUi)
            } else
                player?.dispatchCommand(PlaybackCommand.Play)
        }
        else if (adControls.visibility != VISIBLE)
            player?.dispatchCommand(PlaybackCommand.ShowUi)
    }

    /**
     * [View.OnClickListener]: info view clicked.
     */
    fun onInfoTap(v: View){
        handleSurfaceTap()
    }

    //****************************************************************************************************************
    // Private
    //****************************************************************************************************************
    /**
     * Binds click listeners.
     */
    private fun setClickListeners(surfaceTarget: View, controlsTarget: View, infoTarget: View){
        surfaceTarget.setOnClickListener(this::onPosterTap)
        controlsTarget.setOnClickListener(this::onControlsTap)
        infoTarget.setOnClickListener(this::onInfoTap)
    }

    /**
     * [ValueAnimator.AnimatorUpdateListener] Update animation handler for fade in.
     */
    private fun onFadeInUpdate(animation: ValueAnimator) {
        // The ValueAnimator runs from 0f to 1f, so animatedValue is a Float and the cast holds.
        val alpha = animation.animatedValue as Float
        controlsView.alpha = alpha
    }

    /**
     * [ValueAnimator.AnimatorUpdateListener] Update animation handler for fade out.
     */
    private fun onFadeOutUpdate(animation: ValueAnimator) {
        val alpha = animation.animatedValue as Float
        controlsView.alpha = alpha
    }

    /**
     * Fades [controlsView] into view.
     */
    private fun fadeInControls() {
        // Alpha is driven by an update listener while translationY uses an ObjectAnimator; both
        // play together under the set's 250 ms duration.
        val fadeIn = ValueAnimator.ofFloat(0f, 1f).apply {
            interpolator = LinearInterpolator()
            addUpdateListener(this@AdOverlayView::onFadeInUpdate)
        }

        // Slides up from half the view's height, e.g. a 200 px tall controls view starts 100 px
        // lower and ends at 0.
        val slideUp = ObjectAnimator.ofFloat(
            controlsView,
            "translationY",
            controlsView.height.toFloat() / 2,
            0f
        )

        AnimatorSet().apply {
            duration = 250L

            addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animator: Animator) {
                    // Alpha is reset before the view becomes visible, so it does not flash at its
                    // previous opacity for the first frame.
                    controlsView.alpha = 0f
                    controlsView.visibility = VISIBLE
                }
                override fun onAnimationEnd(animator: Animator) {}
                override fun onAnimationCancel(animator: Animator) {}
                override fun onAnimationRepeat(animator: Animator) {}
            })
            play(fadeIn).with(slideUp)
            start()
        }
    }

    /**
     * Fades [controlsView] from view.
     */
    private fun fadeOutControls() {
        val fadeOut = ValueAnimator.ofFloat(1f, 0f).apply {
            interpolator = LinearInterpolator()
            addUpdateListener(this@AdOverlayView::onFadeOutUpdate)
        }

        // Mirror of the slide-up: moves from 0 to half the height, 100 px for a 200 px view.
        val slideDown = ObjectAnimator.ofFloat(
            controlsView,
            "translationY",
            0f,
            controlsView.height.toFloat() / 2
        )

        // Each call replaces the stored set; only the latest fade-out can be cancelled by
        // applyOverlayFlags.
        fadeOutAnimator = AnimatorSet().apply {
            duration = 250L
            addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animator: Animator) {}
                // Visibility switches to INVISIBLE only after the fade ends, so the controls stay
                // hit-testable for the 250 ms; a cancel ends the set too, so it hides them at once.
                override fun onAnimationEnd(animator: Animator) {
                    controlsView.alpha = 0f
                    controlsView.visibility = INVISIBLE
                }
                override fun onAnimationCancel(animator: Animator) {}
                override fun onAnimationRepeat(animator: Animator) {}
            })
            play(fadeOut).with(slideDown)
            start()
        }
    }

    /**
     * Handles tap events on the surface view & info view and dispatches the matching command to the player.
     */
    private fun handleSurfaceTap() {
        // A visible poster swallows surface and info taps.
        if (posterView.visibility == VISIBLE)
            return

        when {
            // Visible content controls mean a tap hides them; otherwise they are shown unless ad
            // controls are up.
            controlsView.visibility == VISIBLE ->
                player?.dispatchCommand(PlaybackCommand.HideUi)
            adControls.visibility != VISIBLE ->
                player?.dispatchCommand(PlaybackCommand.ShowUi)
            else -> return
        }
    }

    //****************************************************************************************************************
    // Visibility Logic
    //****************************************************************************************************************
    /**
     * Returns the ad view group of the ad player view.
     */
    internal val adViewGroup: ViewGroup
        get() = adMediaView.adViewGroup

    /**
     * Returns an instance of [ActionHandler]
     */
    internal val controller: ActionHandler?
        get() = player?.getCommandChannel()


    /**
     * Returns the user interface friendly obstruction views.
     */
    val friendlyObstructions: List<AdOverlayInfo>
        get() = listOf(
            AdOverlayInfo.Builder(adControls, AdOverlayInfo.PURPOSE_CONTROLS).setDetailedReason("Controls to pause or mute an advertisement").build()
        )

    /**
     * Applies the specified [leftMargin], [topMargin], [rightMargin] and [bottomMargin] to layout components of the [AdOverlayView].
     */
    private fun applyMargins(leftMargin: Int, topMargin: Int, rightMargin: Int, bottomMargin: Int) {
        /* Margins are only applied in fullscreen while the ad controls are shown. */
        if (inFullscreen && adControls.visibility == VISIBLE) {
            /* Actual Video View */
            (mediaView.layoutParams as MarginLayoutParams).run {
                // The content view only takes top and bottom margins; its left and right margins
                // are never changed here.
                this.topMargin = topMargin
                this.bottomMargin = bottomMargin
                // Reassigning layoutParams is what requests a new layout; editing the fields alone
                // would not.
                mediaView.layoutParams = this
            }

            /* Ad Controls */
            (adControls.layoutParams as MarginLayoutParams).run {
                this.leftMargin = leftMargin
                this.topMargin = topMargin
                this.rightMargin = rightMargin
                this.bottomMargin = bottomMargin
                adControls.layoutParams = this
            }

            /* Ad Media View */
            (adMediaView.layoutParams as MarginLayoutParams).run {
                this.leftMargin = leftMargin
                this.topMargin = topMargin
                this.rightMargin = rightMargin
                this.bottomMargin = bottomMargin
                adMediaView.layoutParams = this
            }
        } else {
            /* Actual Video View */
            (mediaView.layoutParams as MarginLayoutParams).run {
                // Outside fullscreen, or with ad controls hidden, every margin goes back to 0, so
                // insets from an earlier fullscreen ad do not remain.
                this.topMargin = 0
                this.bottomMargin = 0
                mediaView.layoutParams = this
            }

            /* Ad Controls */
            (adControls.layoutParams as MarginLayoutParams).run {
                this.leftMargin = 0
                this.topMargin = 0
                this.rightMargin = 0
                this.bottomMargin = 0
                adControls.layoutParams = this
            }

            /* Ad Media View */
            (adMediaView.layoutParams as MarginLayoutParams).run {
                this.leftMargin = 0
                this.topMargin = 0
                this.rightMargin = 0
                this.bottomMargin = 0
                adMediaView.layoutParams = this
            }
        }
    }

    /**
     * Reads the root window insets and applies them as margins.
     */
    private fun applyWindowInsets() {
        // From API 30 the typed insets API gives the union of system bars, navigation bars and
        // display cutout; older versions fall back to the stable insets.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // rootWindowInsets is null when the view is not attached, in which case no margins
            // change.
            this.rootWindowInsets?.let { insets ->
                insets.getInsets(WindowInsets.Type.systemBars() or WindowInsets.Type.navigationBars() or WindowInsets.Type.displayCutout()).let {
                    applyMargins(it.left, it.top, it.right, it.bottom)
                }
            }
        } else {
            this.rootWindowInsets?.let { insets ->
                applyMargins(
                    insets.stableInsetLeft,
                    insets.stableInsetTop,
                    insets.stableInsetRight,
                    insets.stableInsetBottom
                )
            }
        }
    }

    /**
     * Binds the ad controls view with the given [PlayerInstance] and [LifecycleOwner].
     */
    internal fun bindAdControls(player: PlayerInstance, lifecycleOwner: LifecycleOwner) {
        adControls.bind(player)
        // lifecycleScope cancels this coroutine when the owner is destroyed, so the collection
        // ends with the owner.
        lifecycleOwner.lifecycleScope.launch {
            this@AdOverlayView.collectAdControls(lifecycleOwner, player, this@AdOverlayView)
        }
    }

    /**
     * Passes the new bounds to the player instance.
     */
    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // Each new size, e.g. 1080 × 608, goes to the player as soon as the frame is resized.
        player?.setVideoSize(Size(w, h))
    }

    /**
     * Binds the controls view with the given[PlayerInstance] and [LifecycleOwner].
     */
    private fun bindControlsView(player: PlayerInstance, lifecycleOwner: LifecycleOwner) {
        controlsView.bind(player, lifecycleOwner)
        lifecycleOwner.lifecycleScope.launch {
            this@AdOverlayView.collectControls(lifecycleOwner, player, this@AdOverlayView)
        }
    }


    /**
     * Binds all UI elements of the [AdOverlayView] with the given [PlayerInstance] and [LifecycleOwner].
     */
    fun bind(instance: PlayerInstance, lifecycleOwner: LifecycleOwner){
        // Both players are assigned to their views before the field is set and before the
        // collectors start, so state arriving from the collectors finds the views already
        // connected.
        mediaView.player = instance.getMainPlayer()
        adMediaView.player = instance.getAdsPlayer()
        player = instance

        bindControlsView(instance, lifecycleOwner)
        bindAdControls(instance, lifecycleOwner)
        posterView.setOnPlayListener(instance)
        // The instance is handed this view last, after every child is bound.
        instance.attachView(this)
    }

    /**
     * Leaves fullscreen (ExitFullscreen); despite its name, nothing is replayed.
     */
    internal fun requestReplay(){
        player?.dispatchCommand(PlaybackCommand.ExitFullscreen)
    }

    /**
     * Ad mode hides the content player and its controls and shows the ad player; the placeholder
     * goes INVISIBLE rather than GONE, so it keeps its space in the layout.
     */
    internal fun applyAdState(adState: AdState) {
        if (adState.isAdActive) {
            controlsView.visibility = GONE
            mediaView.visibility = GONE
            adMediaView.visibility = VISIBLE
            placeholderView.visibility = INVISIBLE
        } else {
            adMediaView.visibility = GONE
            placeholderView.visibility = VISIBLE
            mediaView.visibility = VISIBLE
        }

        // The player learns the mode after the views are switched, and insets are applied last
        // because applyMargins reads the current ad controls visibility.
        player?.setAdsMode(adState.isAdActive)
        applyWindowInsets()
    }

    internal fun applyPlaylistItem(dataState: DataState) {
        // -1 means no item is selected.
        val currentIndex = dataState.currentContentIndex

        /* Without a selected index the first item is used. */
        currentAd = (
                if (currentIndex == -1) dataState.contents.firstOrNull()
                else dataState.contents.getOrNull(dataState.currentContentIndex)
                ) as? PlayerInfo.DataInfo

        // Runs even when no item resolves, so the corner and volume always follow the latest
        // template.
        cornerPosition = CornerPosition.fromValue(dataState.templateData.infoButtonPosition)
        // Exact comparison with 0.0: a volume of 0.5 gives true, only 0.0 gives false.
        hasVolume = dataState.templateData.autostartSoundVolume != .0

        // Without a poster URL the poster view keeps whatever it showed before.
        currentAd?.getPosterUrl()?.let {
            posterView.setPoster(it, hasVolume)
        }
    }

    internal fun applyLiveFlagState(playbackState: PlaybackState) {
        // The flag is taken from isPlaying, not from any live-stream field.
        isLive = playbackState.isPlaying
    }

    internal fun applyOverlayFlags(uiState: PlayerUiState) {
        // Show controls
        if (uiState.isUiVisible)
            // Cancelling a running fade-out ends it, which sets the controls INVISIBLE, so the
            // check below then sees them hidden and fades them back in.
            fadeOutAnimator?.cancel()
        // Controls are not shown while the ad controls are visible.
        if (uiState.isUiVisible && controlsView.visibility != VISIBLE && adControls.visibility != VISIBLE)
            fadeInControls()
        else if (!uiState.isUiVisible && controlsView.visibility == VISIBLE)
            fadeOutControls()

        inFullscreen = uiState.isFullscreen

        // Show info view
        if (uiState.isInfoVisible){
            // The info view becomes visible even when no item resolves; it is then shown without
            // new data.
            this.resolveCurrentAd()?.let {
                infoView.show(
                    data = CreditsData(it.data),
                    cornerPosition = cornerPosition,
                    fullscreen = inFullscreen,
                    player = player!!
                )
            }

            infoView.visibility = VISIBLE
        } else {
            infoView.visibility = GONE
        }

        // Show end card
        uiState.nextVideo?.let {
            // The dismiss button appears only when nextVideoPause is false; a missing poster URL
            // becomes an empty string, and with no next video the card is hidden.
            endCardView.bind(
                creditsData = CreditsData(it.data),
                posterUrl = it.getPosterUrl() ?: "",
                autoPlayDelay = uiState.nextVideoCountdown,
                autoPlayDisabled = uiState.nextVideoStopped,
                showsDismissButton = !uiState.nextVideoPause,
                applyInsets = uiState.isFullscreen,
                player = player
            )
        } ?:
            endCardView.hide()


        // Poster visibility is applied last, and the tap handlers read it to decide whether to
        // ignore a tap.
        if (uiState.isPosterVisible)
            posterView.visibility = VISIBLE
        else
            posterView.visibility = GONE
    }

    /**
     * Method which resolves the current ad.
     */
    private fun resolveCurrentAd(): PlayerInfo.DataInfo? {
        // A cached item from applyPlaylistItem takes priority over reading the player's state.
        this.currentAd?.let { return it }

        // Gives null if the player is unbound or its data state has no value; a hit is cached
        // along with its corner position.
        return (player?.getPlayerState()?.dataState?.value)?.let {
            // As in applyPlaylistItem, an index of -1 selects the first item.
            val index = if (it.currentContentIndex == -1) 0 else it.currentContentIndex
            // An index past the end, or an item that is not a DataInfo, yields null and leaves the
            // cache empty.
            this.currentAd = it.contents.getOrNull(index) as? PlayerInfo.DataInfo
            this.cornerPosition = CornerPosition.fromValue(it.templateData.infoButtonPosition)
            return this.currentAd
        }
    }
}
