/*
 * Builds MainActivity under Robolectric and drives the video plugin through the engine's Dart
 * executor as Dart would: create calls on flutter/platform_views, method calls on
 * green_video_method_channel and a listen on the event channel. A Dart receiver set in startHost
 * decodes every event the plugin sends and keeps the maps in events, which eventTypes filters by
 * viewId and awaitEvent waits on. Each test uses its own view id, so events of different views
 * never mix. The RealTimeAudioTrack shadow makes a content take its duration on Robolectric's
 * clock, so steps after a content ends wait on that clock.
 */
package host

import android.app.Application
import android.view.View
import android.widget.TextView
import app.player.mediaApi
import app.player.waitFor
import de.bririlix.R
import elrimex.overlay.PlayerLayout
import io.flutter.embedding.engine.dart.DartExecutor
import io.flutter.plugin.common.FlutterException
import io.flutter.plugin.common.StandardMethodCodec
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.PrintStream
import java.time.Duration
import java.util.Base64
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The video plugin driven as the Dart side drives it: platform view, method channel, event channel. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class, shadows = [RealTimeAudioTrack::class])
class VideoPluginTest {
    /**
     * Rebuilt before each test; its engine holds the platform views that layout looks up.
     */
    private lateinit var activity: MainActivity
    private lateinit var dart: DartExecutor
    /**
     * Every map the plugin sent toward Dart, in arrival order, for all views of the test.
     */
    private val events = mutableListOf<Map<*, *>>()
    private val methods = "green_video_method_channel"

    @Before
    fun startHost() {
        // Reads mediaApi before the activity is built, so whatever its first access sets up is in
        // place before the plugin starts.
        mediaApi
        activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        dart = activity.flutterEngine.dartExecutor
        // Catches every message the host sends toward Dart, decodes it as a method-codec envelope,
        // keeps it if it is a map and replies null; anything else is dropped.
        dart.setDartReceiver { _, message, reply ->
            (message?.let { StandardMethodCodec.INSTANCE.decodeEnvelope(it) } as? Map<*, *>)?.let { events.add(it) }
            reply.reply(null)
        }
        // Subscribes before any view exists, so no view's first events are missed.
        HostDriver.invoke(dart, "green_video_event_channel", "listen", null)
    }

    /**
     * Sends the same create call Dart sends for a green_video/view platform view, with params as
     * its creation arguments.
     */
    private fun createView(id: Int, params: Map<String, Any?>) = HostDriver.invoke(
        dart, "flutter/platform_views", "create", HostDriver.viewCreation("green_video/view", id, params),
    )

    /**
     * Puts all pairs into one map argument: call("play", "viewId" to 1) sends play with {viewId:
     * 1}.
     */
    private fun call(method: String, vararg args: Pair<String, Any?>) = HostDriver.invoke(dart, methods, method, mapOf(*args))

    private fun eventTypes(viewId: Int) = events.filter { it["viewId"] == viewId }.map { it["eventType"] }

    /**
     * Gives waitFor the event type as its label and a check that the type has been recorded for
     * this view.
     */
    private fun awaitEvent(viewId: Int, type: String) = waitFor(type) { type in eventTypes(viewId) }

    /**
     * Throws ClassCastException if the view under that id is not a PlayerLayout.
     */
    private fun layout(viewId: Int) = activity.flutterEngine.getPlatformView(viewId).view as PlayerLayout

    /** The event types of the tracking pings that reached the stand-in for [licenseKey]. */
    private fun pings(licenseKey: String) = mediaApi.trackingPings.filter { it.startsWith("/track/$licenseKey/") }
        .map { Regex("\"t\":\"(\\w+)\"").find(String(Base64.getDecoder().decode(it.substringAfter("i="))))!!.groupValues[1] }

    @Test
    fun aCreatedViewReportsItsInitAndPlaysOnPlay() {
        createView(1, mapOf("licenseKey" to "license-demo", "embedId" to "embed-demo", "environment" to "staging"))
        awaitEvent(1, "onPlayerInit")
        // The params carry no mute setting, yet the first init event must report muted as true.
        assertEquals(true, events.first { it["eventType"] == "onPlayerInit" }["muted"])
        call("play", "viewId" to 1)
        // Each wait passes once its type has arrived, whatever order the three events came in.
        awaitEvent(1, "onContentStart")
        awaitEvent(1, "onPlay")
        awaitEvent(1, "onTimeUpdate")
    }

    @Test
    fun linesPipedIntoTheDriverPlayTheAdThenTheContentAfterTheInputsEnd() {
        // Standard input and output are swapped so that HostDriver().run() reads the piped lines
        // as its commands and prints what comes back.
        val input = System.`in`
        val output = System.out
        val printed = ByteArrayOutputStream()
        System.setIn(ByteArrayInputStream(("listen green_video_event_channel\n" +
            "view green_video/view 8 {\"licenseKey\":\"license-piped\",\"embedId\":\"embed-ads\",\"environment\":\"staging\"}\n" +
            "call green_video_method_channel play {\"viewId\":8}\n").toByteArray()))
        System.setOut(PrintStream(printed, true))
        try {
            HostDriver().run()
        } finally {
            // Restored in finally, so a failing run still leaves later tests the real streams.
            System.setIn(input)
            System.setOut(output)
        }
        // Picks the event types out of the printed text; the pattern expects a space after the
        // colon, as the driver prints it.
        val types = Regex("\"eventType\": \"(\\w+)\"").findAll(printed.toString()).map { it.groupValues[1] }.toList()
        // Passes only if onAdsStop is present and precedes onPlay: with onPlay missing, indexOf
        // gives -1 and 0 until -1 is empty; types itself is the failure message.
        assertTrue(types.toString(), types.indexOf("onAdsStop") in 0 until types.indexOf("onPlay"))
    }

    @Test
    fun eachMethodReachesThePlayerAsItsNameSays() {
        createView(2, mapOf("licenseKey" to "license-demo", "embedId" to "embed-demo", "mixId" to "mix-demo"))
        awaitEvent(2, "onPlayerInit")
        for ((method, event) in listOf("enterFullscreen" to "onEnterFullscreen", "exitFullscreen" to "onExitFullscreen",
            "showUi" to "onShowUi", "hideUi" to "onHideUi", "startContent" to "onContentStart", "unmute" to "onUnmute",
            "mute" to "onMute")) {
            // Each call waits for its own event before the next one is sent.
            call(method, "viewId" to 2)
            awaitEvent(2, event)
        }
        // Both players take the volume; the content player's tracker alone reports it.
        assertEquals(listOf("onUnmute", "onMute"), eventTypes(2).filter { it == "onUnmute" || it == "onMute" })
        // Dart ints are numbers too; the player's own reaction to these is PlayerInstanceTest's part.
        for ((method, arg) in listOf("seek" to ("position" to 1), "seekForward" to ("time" to 0.5), "seekBackward" to ("time" to 1), "pause" to ("viewId" to 2))) {
            // Each call answers null; for pause the extra pair repeats viewId, and mapOf keeps the
            // last value for a repeated key, leaving {viewId: 2}.
            assertEquals(null, call(method, "viewId" to 2, arg))
        }
    }

    @Test
    fun badCallsAreAnsweredWithTheirErrors() {
        // An unknown id and a missing viewId get the same InvalidViewId code.
        assertEquals("InvalidViewId", assertThrows(FlutterException::class.java) { call("play", "viewId" to 99) }.code)
        assertEquals("InvalidViewId", assertThrows(FlutterException::class.java) { call("play") }.code)
        createView(3, mapOf("licenseKey" to "license-demo", "embedId" to "embed-demo"))
        // seek with no position is refused with InvalidArgument.
        assertEquals("InvalidArgument", assertThrows(FlutterException::class.java) { call("seek", "viewId" to 3) }.code)
        // An unknown method comes out of HostDriver.invoke as UnsupportedOperationException, not
        // as a FlutterException.
        assertThrows(UnsupportedOperationException::class.java) { call("noSuchMethod", "viewId" to 3) }
        // A view created without an embedId fails.
        assertThrows(FlutterException::class.java) { createView(4, mapOf("licenseKey" to "license-demo")) }
        // After dispose the id no longer resolves, so view 3 is answered like an id that was never
        // created.
        HostDriver.invoke(dart, "flutter/platform_views", "dispose", mapOf("id" to 3))
        assertEquals("InvalidViewId", assertThrows(FlutterException::class.java) { call("play", "viewId" to 3) }.code)
    }

    @Test
    fun anAdFromTheMutedWaterfallPlaysBeforeTheContentInTheAdView() {
        createView(5, mapOf("licenseKey" to "license-ads", "embedId" to "embed-ads"))
        awaitEvent(5, "onPlayerInit")
        call("play", "viewId" to 5)
        awaitEvent(5, "onAdsStart")
        val player = layout(5).player!!
        // While the ad runs, the ad state is active, the ad surface is shown and the main player
        // is not playing.
        assertTrue(player.getPlayerState().adState.value.isAdActive)
        assertEquals(View.VISIBLE, layout(5).requireViewById<View>(R.id.video_ad_media).visibility)
        assertEquals(false, player.getMainPlayer()!!.isPlaying)
        awaitEvent(5, "onContentStart")
        val types = eventTypes(5)
        // Also requires onAdsStop: had it never come, its indexOf of -1 would fail the first
        // comparison.
        assertTrue(types.indexOf("onAdsStart") < types.indexOf("onAdsStop") && types.indexOf("onAdsStop") < types.indexOf("onContentStart"))
        // The ad surface is hidden again once the content has started.
        assertEquals(View.GONE, layout(5).requireViewById<View>(R.id.video_ad_media).visibility)
        // The muted list's unit: its first tag has no ad, the second plays.
        assertTrue(player.getAdsPlayer()!!.currentMediaItem!!.localConfiguration!!.adsConfiguration!!.adTagUri.toString().endsWith("/vast/ad-muted.xml"))
    }

    @Test
    fun theTrackingEndpointReceivesTheAdEventsAndEachMilestone() {
        createView(6, mapOf("licenseKey" to "license-track", "embedId" to "embed-ads"))
        awaitEvent(6, "onPlayerInit")
        call("play", "viewId" to 6)
        // containsAll ignores order and repeats, so the wait ends once each of these types has
        // been pinged at least once.
        val expected = listOf("impression", "embed_visible", "request_ad", "error_ad", "loaded_ad", "started_ad", "finished_ad",
            "started_video", "milestone_5", "milestone_25", "milestone_50", "milestone_75", "milestone_100", "ended_video")
        waitFor("the pings up to the content's end") { pings("license-track").containsAll(expected) }
    }

    @Test
    fun pictureInPictureIsReportedBothWays() {
        createView(7, mapOf("licenseKey" to "license-demo", "embedId" to "embed-demo"))
        awaitEvent(7, "onPlayerInit")
        // The view must report the switch both as an event and in its UI state.
        HostDriver.pictureInPicture(activity, true)
        awaitEvent(7, "onEnterPip")
        waitFor("pip state") { layout(7).player!!.getPlayerState().uiState.value.isPipMode }
        HostDriver.pictureInPicture(activity, false)
        awaitEvent(7, "onExitPip")
        waitFor("inline state") { !layout(7).player!!.getPlayerState().uiState.value.isPipMode }
    }

    @Test
    fun afterTheLastContentTheEndCardReplaysItOrCountsDownToTheNext() {
        createView(8, mapOf("licenseKey" to "license-demo", "embedId" to "embed-demo"))
        awaitEvent(8, "onPlayerInit")
        // Reads the data state afresh on each call, so the waits see later updates.
        val data = { layout(8).player!!.getPlayerState().dataState.value }
        // Starts the first content and steps to index 2; each wait holds until the index has
        // changed.
        for ((method, index) in listOf("startContent" to 0, "startNextContent" to 1, "startNextContent" to 2)) {
            call(method, "viewId" to 8)
            waitFor("content $index") { data().currentContentIndex == index }
        }
        val card = layout(8).requireViewById<View>(R.id.video_end_card)
        waitFor("end card") { card.visibility == View.VISIBLE }
        // The autoplay button shows a countdown starting at 15.
        assertEquals("Next (15)", card.requireViewById<TextView>(R.id.video_autoplay_button).text.toString())
        // Replay hides the card and plays index 2 again instead of moving on.
        card.requireViewById<View>(R.id.video_replay_button).performClick()
        waitFor("replay") { card.visibility != View.VISIBLE && layout(8).player!!.getMainPlayer()!!.isPlaying }
        assertEquals(2, data().currentContentIndex)
        waitFor("end card again") { card.visibility == View.VISIBLE }
        // Advances the main looper's clock by the 15 seconds of the countdown, so the autoplay
        // fires without real waiting.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(15))
        // When the countdown runs out after index 2, the player goes back to index 0 and plays it.
        waitFor("the first content again") { data().currentContentIndex == 0 && layout(8).player!!.getMainPlayer()!!.isPlaying }
    }
}
