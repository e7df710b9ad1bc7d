package app.tracking

import android.net.Uri
import clientcontext.SessionInfo

/**
 * The page that the app shows, for the client context of the events tracked on it.
 */
interface PageContext : SessionInfo {
    val title: String?

    fun setUrl(uri: Uri?)
}

/**
 * Hands the page's addresses and ids on to the running components' client context; the title is
 * kept here for the page trackers.
 */
internal class SdkPageContext(private val sdk: WelredorSdk) : PageContext {
    @Volatile
    private var pageTitle: String? = null

    override val title: String?
        get() = pageTitle

    override fun setUrl(uri: Uri?) = setUri(uri)

    override fun setTitle(title: String?) {
        pageTitle = title
    }

    override fun setUri(uri: Uri?) = sdk.dependenciesHolder.dispatch { it.getClientContextRecorderImpl().setUri(uri) }

    override fun setReferrer(referrer: Uri?) =
        sdk.dependenciesHolder.dispatch { it.getClientContextRecorderImpl().setReferrer(referrer) }

    override fun setViewId(viewId: String) =
        sdk.dependenciesHolder.dispatch { it.getClientContextRecorderImpl().setViewId(viewId) }

    override fun setSessionId(sessionId: String?) =
        sdk.dependenciesHolder.dispatch { it.getClientContextRecorderImpl().setSessionId(sessionId) }
}
