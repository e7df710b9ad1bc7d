/*
 * Holds the tracking settings: consent string, version, event callbacks and endpoint.
 */
package app.player.state

import app.tracking2.VideoTrackingData
import app.bound.BoundState

/**
 * The callbacks default to lambdas that do nothing.
 */
data class TrackingState(
    val consentString: String? = null,
    val version: String = "2.0.78",
    val onCustomEvent: (String) -> Unit = {},
    val onEvent: (VideoTrackingData) -> Unit = {},
    val trackingEndpoint: String = ""
) : BoundState
