/*
 * Keeps the store's picture-in-picture flag for playerId in step with the hosting activity and
 * dispatches an event on each mode change. attach finds the activity from a Context, registers one
 * listener and creates a fresh scope. detach undoes all three, and attach calls it first, so at
 * most one activity is observed. Events dispatched with no scope, before attach or after detach,
 * are dropped.
 */
package playback.tracking

import android.content.Context
import android.os.Build
import androidx.activity.ComponentActivity
import androidx.core.app.PictureInPictureModeChangedInfo
import androidx.core.util.Consumer
import app.playback.PlayerEvent
import app.player.PlayerDispatcher
import app.player2.setInPictureInPicture
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import app.util.findActivity
import app.store.PlayerStore
import java.lang.ref.WeakReference

class PipStateTracker(
    private val playerId: String,
    private val dispatcher: PlayerDispatcher,
    private val events: PlayerStore
) {
    private var scope: CoroutineScope? = null
    private var pipListener: Consumer<PictureInPictureModeChangedInfo>? = null
    private var activityRef: WeakReference<ComponentActivity>? = null

    fun dispatchEvent(event: PlayerEvent) {
        scope?.launch {
            dispatcher.dispatchEvent(event)
        }
    }

    fun attach(context: Context) {
        // Tracking is only hooked up on API 26 and above; older devices get none.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return

        val activity = context.findActivity() as? ComponentActivity ?: return
        // Attaching again to the same activity keeps the existing listener and scope.
        if (activity === activityRef?.get()) return

        detach()

        // A new scope is needed because detach cancelled the previous one.
        scope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)
        activityRef = WeakReference(activity)
        // The change info is ignored; the activity's own mode is read instead.
        val listener = Consumer<PictureInPictureModeChangedInfo> { _ ->
            if (activity.isInPictureInPictureMode) {
                dispatchEvent(PlayerEvent.OnStop)
                events.setInPictureInPicture(playerId, true)

            } else {
                dispatchEvent(PlayerEvent.OnUnmute)
                events.setInPictureInPicture(playerId, false)

            }
        }

        activity.addOnPictureInPictureModeChangedListener(listener)
        pipListener = listener
    }

    fun detach() {
        // Removal is skipped if the activity has already been collected.
        pipListener?.let { listener ->
            activityRef?.get()?.removeOnPictureInPictureModeChangedListener(listener)
        }
        pipListener = null
        activityRef?.clear()
        activityRef = null
        scope?.cancel()
        scope = null
    }
}
