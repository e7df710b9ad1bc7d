/*
 * Sends one tracking ping inside the request's execute wrapper, using the request's client, the
 * tracking state's endpoint and version, and the license key.
 */
package cache

import app.player.state.ConfigState
import app.player.state.TrackingState
import app.tracking2.VideoTrackingData
import app.remote.sendTrackingPing
import request.AdRequest

internal suspend fun sync(adRequest: AdRequest, trackingState: TrackingState, configState: ConfigState, trackingData: VideoTrackingData) {
	return adRequest.execute { sendTrackingPing(adRequest.client, trackingState.trackingEndpoint, configState.licenseKey, trackingState.version, trackingData) }
}
