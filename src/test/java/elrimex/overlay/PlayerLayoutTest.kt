/*
 * Creates platform views through the engine's platform-view channel and waits until the player has
 * contents. It then sends method calls by view id and watches the view hierarchy, the fragment
 * manager and the player's state. Each test gets its own activity controller, so the view ids 1
 * and 2 never share a layout.
 */
package elrimex.overlay

import android.app.Application
import app.player.mediaApi
import app.player.waitFor
import host.HostDriver
import host.MainActivity
import host.RealTimeAudioTrack
import kotlinx.coroutines.isActive
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The player layout in the host's activity, driven through the host's channels: its lifecycle and its fullscreen dialog. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class, shadows = [RealTimeAudioTrack::class])
class PlayerLayoutTest {
    /**
     * The controller is only built here; createLayout sets it up, and the tests drive its
     * lifecycle afterwards.
     */
    private val activity = Robolectric.buildActivity(MainActivity::class.java)

    /**
     * Sends a method on the player's channel with the view id, so the call reaches the layout
     * created under that id.
     */
    private fun call(method: String, viewId: Int) =
        HostDriver.invoke(activity.get().flutterEngine.dartExecutor, "green_video_method_channel", method, mapOf("viewId" to viewId))

    private fun createLayout(viewId: Int): PlayerLayout {
        // The property is read only for its side effect, before the activity is set up.
        mediaApi
        val engine = activity.setup().get().flutterEngine
        HostDriver.invoke(engine.dartExecutor, "flutter/platform_views", "create", HostDriver.viewCreation("green_video/view", viewId,
            mapOf("licenseKey" to "license-demo", "embedId" to "embed-demo", "environment" to "staging")))
        val layout = engine.getPlatformView(viewId).view as PlayerLayout
        // The layout is returned only once the player has contents, so later calls act on a loaded
        // player.
        waitFor("contents") { layout.player!!.getPlayerState().dataState.value.contents.isNotEmpty() }
        return layout
    }

    @Test
    fun fullscreenMovesThePlayerIntoItsDialogAndBack() {
        val layout = createLayout(1)
        call("enterFullscreen", 1)
        waitFor("fullscreen dialog") {
            // The dialog counts as shown once its fragment is present and the player view has left
            // the layout.
            activity.get().supportFragmentManager.findFragmentByTag("XGV.FullscreenPlayer") != null && layout.playerView.parent !== layout
        }
        call("exitFullscreen", 1)
        waitFor("inline again") { layout.playerView.parent === layout }

        // the dialog that a recreated activity restores has no player view to show: it closes
        call("enterFullscreen", 1)
        waitFor("fullscreen dialog again") { layout.playerView.parent !== layout }
        // Recreation restores the dialog fragment without its transition, so the fragment
        // dismisses itself.
        activity.recreate()
        waitFor("closed") { activity.get().supportFragmentManager.findFragmentByTag("XGV.FullscreenPlayer") == null }
    }

    @Test
    fun stopPausesStartResumesAndDestroyReleasesThePlayerAndItsState() {
        val player = createLayout(2).player!!
        val state = player.getPlayerState()
        call("play", 2)
        waitFor("playing") { player.getMainPlayer()!!.isPlaying }
        // The player's clock is Robolectric's, which runs only in waitFor: the 2-second tone can't end meanwhile.
        activity.pause().stop()
        // Stopping the activity pauses the player by clearing playWhenReady.
        assertFalse(player.getMainPlayer()!!.playWhenReady)
        activity.start().resume()
        waitFor("playing again") { player.getMainPlayer()!!.isPlaying }
        activity.pause().stop().destroy()
        // Destroy disposes the player and cancels the coroutine scope of its state.
        assertTrue(player.disposed)
        assertFalse(state.scope.isActive)
    }
}
