/*
 * Turns native player callbacks into maps sent to Flutter over an event channel. One sink is
 * stored by onListen and cleared by onCancel. Each public send method builds a base payload of
 * viewId, eventType and the context as JSON through buildPayload, adds its own extra keys if it
 * has any, and pushes the result only while a sink is present. Events sent before Flutter listens
 * or after it cancels are dropped. The video-tracking, ignored and unhandled methods send nothing.
 */
package app.elrimex

import app.ads.VideoPlayerTrackingData
import app.playback.Milestone
import app.playback.PlayerEvent
import io.flutter.plugin.common.EventChannel
import kotlinx.serialization.json.Json

class PlayerEventStreamHandler : EventChannel.StreamHandler {
    /**
     * Null until Flutter subscribes and again after cancel; every send call is a no-op while it is
     * null.
     */
    private var eventSink: EventChannel.EventSink? = null
    private val json =
        Json {
            ignoreUnknownKeys = true
            coerceInputValues = true
        }

    // EventChannel.StreamHandler
    override fun onListen(
        arguments: Any?,
        events: EventChannel.EventSink?,
    ) {
        this.eventSink = events
        // Emits a null event as soon as Flutter subscribes, so the Dart listener must accept a
        // null before the first payload map.
        events?.success(null)
    }

    override fun onCancel(arguments: Any?) {
        this.eventSink = null
    }

    /**
     * A null context becomes an empty string rather than null, so the "context" entry of every
     * payload is always a String.
     */
    private fun serializeContext(context: PlayerEvent.Context?): String =
        context?.let { json.encodeToString(PlayerEvent.Context.serializer(), it) }.orEmpty()

    private fun sendEvent(
        eventType: String,
        viewId: Int,
        context: PlayerEvent.Context?,
    ) {
        // Shared path for events that need no fields beyond the base payload.
        val eventData = buildPayload(eventType, viewId, serializeContext(context))
        eventSink?.success(eventData)
    }

    /**
     * Extra fields are appended with Map plus, where the right-hand map wins on a shared key. For
     * example, sendSeek with viewId 3 and position 12.5 yields viewId 3, eventType "onSeek", the
     * context JSON and position 12.5.
     */
    private fun buildPayload(
        eventType: String,
        viewId: Int,
        context: String,
    ): Map<String, Any?> =
        mapOf(
            "viewId" to viewId,
            "eventType" to eventType,
            "context" to context,
        )

    fun sendPlayerInit(
        context: PlayerEvent.Context?,
        viewId: Int,
    ) {
        // "muted" comes from the context itself, so it is null whenever the context is null.
        val eventData =
            buildPayload("onPlayerInit", viewId, serializeContext(context)) +
                mapOf("muted" to context?.isMuted())
        eventSink?.success(eventData)
    }

    fun sendReady(
        context: PlayerEvent.Context?,
        viewId: Int,
    ) {
        sendEvent("onReady", viewId, context)
    }

    fun sendPlay(
        context: PlayerEvent.Context?,
        viewId: Int,
    ) {
        sendEvent("onPlay", viewId, context)
    }

    fun sendPause(
        context: PlayerEvent.Context?,
        viewId: Int,
    ) {
        sendEvent("onPause", viewId, context)
    }

    fun sendSeek(
        context: PlayerEvent.Context?,
        viewId: Int,
        position: Double,
    ) {
        val eventData =
            buildPayload("onSeek", viewId, serializeContext(context)) +
                mapOf("position" to position)
        eventSink?.success(eventData)
    }

    fun sendShowUi(
        context: PlayerEvent.Context?,
        viewId: Int,
    ) {
        sendEvent("onShowUi", viewId, context)
    }

    fun sendHideUi(
        context: PlayerEvent.Context?,
        viewId: Int,
    ) {
        sendEvent("onHideUi", viewId, context)
    }

    fun sendMute(
        context: PlayerEvent.Context?,
        viewId: Int,
    ) {
        sendEvent("onMute", viewId, context)
    }

    fun sendUnmute(
        context: PlayerEvent.Context?,
        viewId: Int,
    ) {
        sendEvent("onUnmute", viewId, context)
    }

    fun sendEnterPip(
        context: PlayerEvent.Context?,
        viewId: Int,
    ) {
        sendEvent("onEnterPip", viewId, context)
    }

    fun sendExitPip(
        context: PlayerEvent.Context?,
        viewId: Int,
    ) {
        sendEvent("onExitPip", viewId, context)
    }

    fun sendEnterFullscreen(
        context: PlayerEvent.Context?,
        viewId: Int,
    ) {
        sendEvent("onEnterFullscreen", viewId, context)
    }

    fun sendExitFullscreen(
        context: PlayerEvent.Context?,
        viewId: Int,
    ) {
        sendEvent("onExitFullscreen", viewId, context)
    }

    fun sendAdsStart(
        context: PlayerEvent.Context?,
        viewId: Int,
    ) {
        sendEvent("onAdsStart", viewId, context)
    }

    fun sendAdsStop(
        context: PlayerEvent.Context?,
        viewId: Int,
    ) {
        sendEvent("onAdsStop", viewId, context)
    }

    fun sendAdsPause(
        context: PlayerEvent.Context?,
        viewId: Int,
    ) {
        sendEvent("onAdsPause", viewId, context)
    }

    fun sendContentStart(
        context: PlayerEvent.Context?,
        viewId: Int,
    ) {
        sendEvent("onContentStart", viewId, context)
    }

    fun sendTimeUpdate(
        context: PlayerEvent.Context?,
        viewId: Int,
        currentTime: Double,
        duration: Double,
    ) {
        // The current time is sent under the key "position", the same key that onSeek uses, next
        // to "duration".
        val eventData =
            buildPayload("onTimeUpdate", viewId, serializeContext(context)) +
                mapOf("duration" to duration, "position" to currentTime)
        eventSink?.success(eventData)
    }

    fun sendMilestone(
        context: PlayerEvent.Context?,
        viewId: Int,
        milestone: Milestone,
    ) {
        // The when is an expression over the Milestone enum, so it must cover every constant; a
        // new constant needs a string here before this compiles.
        val milestoneString =
            when (milestone) {
                Milestone.MILESTONE_5 -> "ms5"
                Milestone.MILESTONE_25 -> "ms25"
                Milestone.MILESTONE_50 -> "ms50"
                Milestone.MILESTONE_75 -> "ms75"
                Milestone.MILESTONE_100 -> "ms100"
            }
        val eventData =
            buildPayload("onMilestoneReached", viewId, serializeContext(context)) +
                mapOf("milestone" to milestoneString)
        eventSink?.success(eventData)
    }

    fun sendVideoTracking(
        context: PlayerEvent.Context?,
        viewId: Int,
        videoTrackingData: VideoPlayerTrackingData,
    ) {
        // Not forwarded to Flutter
    }

    fun sendIgnoredEvent(viewModel: PlayerEvent.Context?, viewId: Int) {
        // Not forwarded to Flutter
    }

    fun sendError(
        context: PlayerEvent.Context?,
        viewId: Int,
        error: String,
    ) {
        // The error text is passed through as-is under "error", beside the usual base fields.
        val eventData =
            buildPayload("onError", viewId, serializeContext(context)) +
                mapOf("error" to error)
        eventSink?.success(eventData)
    }

    fun sendUnhandledEvent(
        context: PlayerEvent.Context?,
        viewId: Int,
    ) {
        // Not forwarded to Flutter
    }
}
