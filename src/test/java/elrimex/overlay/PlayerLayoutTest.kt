package elrimex.overlay

import androidx.fragment.app.FragmentActivity
import app.config.Environment
import app.player.mediaApi
import app.player.waitFor
import app.playback.PlaybackCommand
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** The player layout in an activity that has fragments: its fullscreen dialog and back. */
@RunWith(RobolectricTestRunner::class)
class PlayerLayoutTest {
    @Test
    fun fullscreenMovesThePlayerIntoItsDialogAndBack() {
        mediaApi
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val layout = PlayerLayout(activity)
        activity.setContentView(layout)
        layout.configure("license-demo", "embed-demo", consentString = null, playerId = "fullscreen", environment = Environment.STAGING, lifecycleOwner = activity)
        waitFor("player view inline") { layout.playerView.parent === layout }
        layout.player!!.dispatchCommand(PlaybackCommand.Pause)
        waitFor("fullscreen dialog") {
            activity.supportFragmentManager.findFragmentByTag("XGV.FullscreenPlayer") != null && layout.playerView.parent !== layout
        }
        layout.player!!.dispatchCommand(PlaybackCommand.Resume)
        waitFor("inline again") { layout.playerView.parent === layout }
    }
}
