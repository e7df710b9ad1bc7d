package host

import app.player.mediaApi
import app.player.waitFor
import io.flutter.embedding.engine.dart.DartExecutor
import io.flutter.plugin.common.FlutterException
import io.flutter.plugin.common.StandardMethodCodec
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** The video plugin driven as the Dart side drives it: platform view, method channel, event channel. */
@RunWith(RobolectricTestRunner::class)
class VideoPluginTest {
    private lateinit var dart: DartExecutor
    private val events = mutableListOf<Map<*, *>>()
    private val methods = "green_video_method_channel"

    @Before
    fun startHost() {
        mediaApi
        dart = Robolectric.buildActivity(MainActivity::class.java).setup().get().flutterEngine.dartExecutor
        dart.setDartReceiver { _, message, reply ->
            (message?.let { StandardMethodCodec.INSTANCE.decodeEnvelope(it) } as? Map<*, *>)?.let { events.add(it) }
            reply.reply(null)
        }
        HostDriver.invoke(dart, "green_video_event_channel", "listen", null)
    }

    private fun createView(id: Int, params: Map<String, Any?>) = HostDriver.invoke(
        dart, "flutter/platform_views", "create", HostDriver.viewCreation("green_video/view", id, params),
    )

    private fun call(method: String, vararg args: Pair<String, Any?>) = HostDriver.invoke(dart, methods, method, mapOf(*args))

    private fun eventTypes(viewId: Int) = events.filter { it["viewId"] == viewId }.map { it["eventType"] }

    private fun awaitEvent(viewId: Int, type: String) = waitFor(type) { type in eventTypes(viewId) }

    @Test
    fun aCreatedViewReportsItsInitAndPlaysOnPlay() {
        createView(1, mapOf("licenseKey" to "license-demo", "embedId" to "embed-demo", "environment" to "staging"))
        awaitEvent(1, "onPlayerInit")
        assertEquals(true, events.first { it["eventType"] == "onPlayerInit" }["muted"])
        call("play", "viewId" to 1)
        awaitEvent(1, "onContentStart")
        awaitEvent(1, "onPlay")
        awaitEvent(1, "onTimeUpdate")
    }

    @Test
    fun eachMethodReachesThePlayerAsItsNameSays() {
        createView(2, mapOf("licenseKey" to "license-demo", "embedId" to "embed-demo", "mixId" to "mix-demo"))
        awaitEvent(2, "onPlayerInit")
        for ((method, event) in listOf("enterFullscreen" to "onEnterFullscreen", "exitFullscreen" to "onExitFullscreen",
            "showUi" to "onShowUi", "hideUi" to "onHideUi", "startContent" to "onContentStart", "unmute" to "onUnmute",
            "mute" to "onMute")) {
            call(method, "viewId" to 2)
            awaitEvent(2, event)
        }
        // Dart ints are numbers too; the player's own reaction to these is PlayerInstanceTest's part.
        for ((method, arg) in listOf("seek" to ("position" to 1), "seekForward" to ("time" to 0.5), "seekBackward" to ("time" to 1), "pause" to ("viewId" to 2))) {
            assertEquals(null, call(method, "viewId" to 2, arg))
        }
    }

    @Test
    fun badCallsAreAnsweredWithTheirErrors() {
        assertEquals("InvalidViewId", assertThrows(FlutterException::class.java) { call("play", "viewId" to 99) }.code)
        assertEquals("InvalidViewId", assertThrows(FlutterException::class.java) { call("play") }.code)
        createView(3, mapOf("licenseKey" to "license-demo", "embedId" to "embed-demo"))
        assertEquals("InvalidArgument", assertThrows(FlutterException::class.java) { call("seek", "viewId" to 3) }.code)
        assertThrows(UnsupportedOperationException::class.java) { call("noSuchMethod", "viewId" to 3) }
        assertThrows(FlutterException::class.java) { createView(4, mapOf("licenseKey" to "license-demo")) }
        HostDriver.invoke(dart, "flutter/platform_views", "dispose", mapOf("id" to 3))
        assertEquals("InvalidViewId", assertThrows(FlutterException::class.java) { call("play", "viewId" to 3) }.code)
    }
}
