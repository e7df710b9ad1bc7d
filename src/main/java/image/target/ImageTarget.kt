/*
 * Lets a loader read and replace a view's image without knowing the view's kind.
 */
package image.target

import android.graphics.drawable.Drawable
import android.view.View

/**
 * A view that an image is loaded into: its current drawable, and how a new one is set.
 */
interface ImageTarget {
    val view: View
    val drawable: Drawable?
    fun setDrawable(drawable: Drawable?)
}
