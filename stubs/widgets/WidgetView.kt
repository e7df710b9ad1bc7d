// Stand-in for the content-recommendation widget SDK's view (the SDK is not served): a WebView
// that loads the endpoint with the given headers and passes each link the user follows to the
// listener instead of opening it.
package widgets

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout

class WidgetView(
    context: Context,
    disclaimerView: View?,
    containerView: ViewGroup?,
    invokeEndpoint: String,
    headers: Map<String, String>,
    private val listener: UrlListener,
    action: String?
) : FrameLayout(context) {

    val contentView = WebView(context)
    var scrollTrackingEnabled = false
    private var scrollListener: UrlListener? = null

    init {
        contentView.webViewClient = object : WebViewClient() {
            override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
                listener.onUrlClicked(request.url.toString())
                return true
            }
        }
        addView(contentView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        contentView.loadUrl(invokeEndpoint, headers)
    }

    fun setOnScrollChangedListener(listener: UrlListener?) {
        scrollListener = listener
    }
}
