/*
 * Checks the wire form of an ad tracking ping. An AdStore entry is filled with config, tracking,
 * data, playback and ad state. trackAdMilestone then sends the ping, and the recorded request is
 * split into a pixel path and a base64 JSON query so each field can be checked. The payload draws
 * on all five states, so each is set before the call.
 */
package ad.playback

import android.app.Application
import app.network.ApiClient
import app.player.mediaApi
import app.player.state.AdState
import app.player.state.ConfigState
import app.player.state.DataState
import app.player.state.PlaybackState
import app.player.state.PlayerInfo
import app.player.state.TrackingState
import app.store.AdStore
import app.tracking2.AdEvent2
import app.tracking2.VideoData
import host.RealTimeAudioTrack
import java.util.Base64
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import request.AdRequest
import template.AdTagInfo

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class, shadows = [RealTimeAudioTrack::class])
class TrackingPingTest {
    @Test
    fun aPingIsThePixelOfTheLicenseAndVersionWithTheEventAndStateAsBase64Json() {
        // Pointing the tracking endpoint at this server's baseUrl makes it record the ping in
        // trackingPings.
        val server = mediaApi
        val store = AdStore(AdRequest(ApiClient(RuntimeEnvironment.getApplication())))
        // Entry "p" is the same id passed to trackAdMilestone, so the ping reads these states.
        store.entry("p").apply {
            configState.value = ConfigState(licenseKey = "license-ping")
            trackingState.value = TrackingState(trackingEndpoint = "${server.baseUrl}/track")
            dataState.value = DataState(embedId = "embed-x", currentContentIndex = 0,
                contents = listOf(PlayerInfo.DataInfo(VideoData("content-x", null, emptyList()))))
            playbackState.value = PlaybackState(currentTime = 1.5, isMuted = true)
            adState.value = AdState(currentAdWaterfallUnit = AdTagInfo("tag", "INSTREAM", "p-1"))
        }
        // The returned Job is joined, so the ping has reached the server before the assertions
        // run.
        runBlocking { trackAdMilestone(store, "p", AdEvent2.MILESTONE_50).join() }

        // Only the last path under this license prefix is taken, so other pings the server
        // recorded don't interfere.
        val ping = server.trackingPings.last { it.startsWith("/track/license-ping/") }
        assertEquals("/track/license-ping/v-2.0.78.gif", ping.substringBefore('?'))
        // The query parameter i holds base64-encoded JSON.
        val json = JSONObject(String(Base64.getDecoder().decode(ping.substringAfter("?i="))))
        assertEquals("milestone_50", json.getString("t"))
        // s must be 36 characters of lowercase hex and dashes.
        assertTrue(json.getString("s").matches(Regex("[0-9a-f-]{36}")))
        assertTrue(json.getLong("ts") > 0)
        val payload = json.getJSONObject("p")
        // Each payload field mirrors the state set above. current_time comes from playbackState.
        // content_id comes from the content at index 0. template_id comes from embedId, and
        // ad_type from the second field of the waterfall unit.
        assertEquals(1.5, payload.getDouble("current_time"), 0.0)
        assertEquals("content-x", payload.getString("content_id"))
        assertEquals(true, payload.getBoolean("is_muted"))
        assertEquals("embed-x", payload.getString("template_id"))
        assertEquals("INSTREAM", payload.getString("ad_type"))
    }
}
