package elrimex.overlay

import android.content.Context
import android.content.ContextWrapper

import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager

/**
 * Walks the context chain from this context to find the nearest
 * [FragmentActivity], returning its [FragmentManager].
 */
internal fun Context.findSupportFragmentManager(): FragmentManager? =
    when (this) {
        is FragmentActivity -> supportFragmentManager
        is ContextWrapper -> baseContext.findSupportFragmentManager()
        else -> null
    }

/**
 * Finds the [FullscreenFragment] added under its tag, or null.
 */
internal fun FragmentManager.findFullscreenFragment(): FullscreenFragment? =
    findFragmentByTag("XGV.FullscreenPlayer") as FullscreenFragment?

internal fun PlayerLayout.refreshPlayerView() {
    // Extension used by configure after binding a new instance.
    updatePlayerView(playerView)
}
