/*
 * Hosts a PlayerLayout as a Flutter platform view. The constructor checks creationParams, reads
 * typed values from it and builds the layout. When a lifecycle owner is found, it configures the
 * layout and registers the layout's controller with the shared method-call handler under viewId.
 * It then starts a main-thread coroutine that collects the controller's events and hands each one,
 * tagged with viewId, to a send method of the shared event stream handler. dispose undoes the
 * registration, stops the collection and pauses the player.
 */
package app.elrimex

import android.content.Context
import android.view.View
import androidx.lifecycle.LifecycleOwner
import app.playback.ActionHandler
import app.playback.PlayerEvent
import io.flutter.plugin.platform.PlatformView
import app.config.Environment
import app.util.findActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import elrimex.overlay.PlayerLayout

internal class PlayerPlatformView(
    context: Context,
    creationParams: Map<String?, Any?>?,
    val methodCallHandler: VideoPlayerChannelHandler,
    eventChannel: PlayerEventStreamHandler,
    val viewId: Int,
) : PlatformView {

    /**
     * Holds the controller registered under viewId. It stays null when configuration was skipped
     * or produced no controller.
     */
    private var controller: ActionHandler? = null
    /**
     * Job of the event-forwarding coroutine. Its scope is not tied to any lifecycle, so only the
     * cancel in dispose stops it.
     */
    private var events: Job? = null
    private val view: PlayerLayout

    init {

        // creationParams must be present and contain both mandatory keys, or view creation fails
        // with IllegalArgumentException.
        if (creationParams == null) {
            throw IllegalArgumentException(
                "No creationParams provided to ComposableView. It must at least contain the licenseKey and the embedId."
            )
        }

        // Only the key's presence is checked. A key mapped to null or to a non-String value passes
        // this check and then fails at the cast below.
        if (!creationParams.containsKey("licenseKey")) {
            throw IllegalArgumentException("creationParams do not contain the mandatory licenseKey!")
        }

        if (!creationParams.containsKey("embedId")) {
            throw IllegalArgumentException("creationParams do not contain the mandatory embedId!")
        }

        // Unsafe casts: a missing or wrongly typed value throws here instead of being defaulted.
        val embedId = creationParams["embedId"] as String
        val licenseKey = creationParams["licenseKey"] as String
        // Optional values use nullable casts, so an absent key gives null, but a value of the
        // wrong type still throws ClassCastException. For environment, only "staging" selects
        // STAGING; "prod", null or any other string, such as "dev", falls back to PRODUCTION.
        val mixId = creationParams["mixId"] as String?
        val contentId = creationParams["contentId"] as String?
        val adTagUrl = creationParams["adTagUrl"] as String?
        val consentString = creationParams["consentString"] as String?
        val environment = creationParams["environment"] as String?
        val adsDisallowed = creationParams["adsDisallowed"] as Boolean?

        val environmentEnv = when (environment) {
            "staging" -> Environment.STAGING
            "prod" -> Environment.PRODUCTION
            else -> Environment.PRODUCTION
        }

        val layout = PlayerLayout(context)
        // Only a Boolean true enables the checkpoint log; false, null or an absent key skips it.
        if (creationParams["debug"] as Boolean? == true) {
            layout.logCheckpoint()
        }

        // Configuration and controller registration only happen when the context, or the activity
        // it wraps, is a LifecycleOwner. Otherwise the controller stays null, method calls for this
        // viewId find nothing registered, and no events are forwarded.
        val lifecycleOwner = context as? LifecycleOwner ?: context.findActivity() as? LifecycleOwner
        if (lifecycleOwner != null) {
            // A null adsDisallowed is treated as false, so ads stay allowed unless Flutter passes
            // true explicitly.
            layout.configure(
                licenseKey = licenseKey,
                embedId = embedId,
                mixId = mixId,
                initialContentId = contentId,
                null,
                adTagUrl = adTagUrl,
                consentString = consentString,
                environment = environmentEnv,
                lifecycleOwner = lifecycleOwner,
                adsDisallowed = adsDisallowed == true,
            )

            // Register controller with method call handler
            layout.controller?.let { ctrl ->
                controller = ctrl
                // Method calls that Flutter addresses to this viewId now reach this controller
                // until dispose unregisters it.
                methodCallHandler.registerController(viewId, ctrl)
            }
        }

        // Forward the controller's player events to the event channel
        events = CoroutineScope(Dispatchers.Main).launch {
            // The safe calls end the coroutine at once when the controller or its taskRunner is
            // null. Otherwise each event is routed to one send method. Events routed to the
            // unhandled, ignored or tracking methods reach Flutter as nothing.
            layout.controller?.taskRunner?.collect { event ->
                when (event) {
                    is PlayerEvent.OnReady -> eventChannel.sendContentStart(event.context, viewId)
                    is PlayerEvent.OnBuffering -> eventChannel.sendUnhandledEvent(event.context, viewId)
                    is PlayerEvent.OnStart -> eventChannel.sendEnterFullscreen(event.context, viewId)
                    is PlayerEvent.OnStop -> eventChannel.sendEnterPip(event.context, viewId)
                    is PlayerEvent.OnMute -> eventChannel.sendExitFullscreen(event.context, viewId)
                    is PlayerEvent.OnUnmute -> eventChannel.sendExitPip(event.context, viewId)
                    is PlayerEvent.OnFullscreen -> eventChannel.sendHideUi(event.context, viewId)
                    is PlayerEvent.OnReplay -> eventChannel.sendMute(event.context, viewId)
                    is PlayerEvent.OnResume -> eventChannel.sendPause(event.context, viewId)
                    is PlayerEvent.OnPlaybackStarted -> eventChannel.sendPlay(event.context, viewId)
                    is PlayerEvent.OnSeek -> eventChannel.sendSeek(event.context, viewId, event.position)
                    is PlayerEvent.OnPrevious -> eventChannel.sendShowUi(event.context, viewId)
                    is PlayerEvent.OnNext -> eventChannel.sendIgnoredEvent(event.context, viewId)
                    is PlayerEvent.OnTrackingEvent -> eventChannel.sendVideoTracking(event.context, viewId, event.trackingData)
                    is PlayerEvent.OnSkip -> eventChannel.sendUnmute(event.context, viewId)
                    is PlayerEvent.OnError -> eventChannel.sendError(event.context, viewId, event.error.toString())
                    is PlayerEvent.OnTimeUpdate -> eventChannel.sendTimeUpdate(event.context, viewId, event.currentTime, event.duration)
                    is PlayerEvent.OnMilestoneReached -> eventChannel.sendMilestone(event.context, viewId, event.milestone)
                    is PlayerEvent.OnPlaybackFailed -> eventChannel.sendPlayerInit(event.context, viewId)
                    is PlayerEvent.OnRetry -> eventChannel.sendReady(event.context, viewId)
                    is PlayerEvent.OnPause -> eventChannel.sendAdsStart(event.context, viewId)
                    is PlayerEvent.OnEnded -> eventChannel.sendAdsStop(event.context, viewId)
                    is PlayerEvent.OnPlay -> eventChannel.sendAdsPause(event.context, viewId)
                }
            }
        }

        // The view is assigned last, after configuration and event forwarding have been set up.
        this.view = layout

    }

    /**
     * Returns the same layout instance on every call.
     */
    override fun getView(): View {
        return this.view

    }

    /**
     * Unregisters first so method calls stop reaching the controller, then stops event forwarding,
     * then pauses playback.
     */
    override fun dispose() {
        methodCallHandler.unregisterController(viewId)
        events?.cancel()
        this.view.pausePlayer()
    }
}
