package app.util

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper

/** The activity behind this context, unwrapping context wrappers; null if there is none. */
fun Context.findActivity(): Activity? {
    var current: Context? = this
    // Walks baseContext links until a non-wrapper ends the walk, so an application context yields
    // null since its chain holds no activity.
    while (current is ContextWrapper) {
        if (current is Activity) return current
        current = current.baseContext
    }
    return null
}
