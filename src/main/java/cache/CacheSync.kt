package cache

import app.player.state.ConfigState
import app.player.state.TrackingState
import app.tracking2.VideoTrackingData
import remote.CacheRemoteSync
import request.AdRequest

/**
 * Sends tracking data to the tracking endpoint with its version and license key, through the
 * request's execute.
 */
internal suspend fun sync(adRequest: AdRequest, trackingState: TrackingState, configState: ConfigState, trackingData: VideoTrackingData) {
	return adRequest.execute { CacheRemoteSync.sync(adRequest.client, trackingState.trackingEndpoint, trackingState.version, configState.getLicenseKey(), trackingData) }
}
