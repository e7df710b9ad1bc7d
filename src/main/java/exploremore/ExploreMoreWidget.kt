/*
 * A ConstraintLayout that hosts a WidgetView built from an ExploreMoreConfig and passes URL clicks
 * from it on to an optional callback. The inner view is built, configured and added in a coroutine
 * on the main dispatcher, so it is not yet a child when the constructor returns. The layout
 * registers itself as the inner view's listener, and onUrlClicked hands each URL to the callback.
 */
package exploremore

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import widgets.ExploreMoreConfig
import widgets.UrlListener
import widgets.WidgetView

@SuppressLint("ViewConstructor")
class ExploreMoreWidget(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    config: ExploreMoreConfig,
    private val listener: ((String) -> Unit)? = null
) : ConstraintLayout(context, attrs, defStyleAttr), UrlListener {

    private lateinit var widget: WidgetView

    init {
        isClickable = true
        isFocusable = true

        // widget is lateinit and assigned only inside this coroutine, so reading it before the
        // coroutine runs throws.
        CoroutineScope(Dispatchers.Main).launch {
            widget = WidgetView(
                context = context,
                disclaimerView = config.disclaimerView,
                containerView = config.containerView,
                invokeEndpoint = config.invokeEndpoint,
                headers = config.headers,
                listener = this@ExploreMoreWidget,
                action = config.action
            )

            widget.contentView.isVerticalScrollBarEnabled = true
            widget.layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT
            )

            widget.contentView.setBackgroundColor(Color.WHITE)

            widget.scrollTrackingEnabled = true
            widget.setOnScrollChangedListener(this@ExploreMoreWidget)

            addView(widget)
        }
    }

    /**
     * With no callback given, clicks are ignored.
     */
    override fun onUrlClicked(url: String) {
        listener?.invoke(url)
    }
}
