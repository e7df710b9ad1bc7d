package app.player.state

import callback.EventCallback
import app.tracking2.VideoTrackingData
import binding.BoundState

/**
 * Callbacks default to no-ops, so events are dropped unless handlers are supplied.
 */
data class TrackingState(
    val consentString: String? = null,
    val version: String = "2.0.78",
    val onCustomEvent: EventCallback<String> = {},
    val onEvent: EventCallback<VideoTrackingData> = {},
    val trackingEndpoint: String = ""
) : BoundState
