/*
 * Adapts an ImageView to ImageTarget, reading and replacing the drawable directly on the wrapped
 * view.
 */
package image.target

import android.graphics.drawable.Drawable
import android.widget.ImageView

open class ImageViewTarget(
    override val view: ImageView
) : ImageTarget {

    override val drawable: Drawable? get() = view.drawable

    override fun setDrawable(drawable: Drawable?) = view.setImageDrawable(drawable)

    /**
     * Targets wrapping equal views compare equal, consistent with hashCode using the view.
     */
    override fun equals(other: Any?) = this === other || other is ImageViewTarget && view == other.view

    override fun hashCode() = view.hashCode()
}
