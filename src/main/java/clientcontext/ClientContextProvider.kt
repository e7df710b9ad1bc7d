/*
 * Holds the current view's ids, uri, referrer and title in volatile fields written by the
 * SessionInfo setters; clientInfo builds a new ClientInfo from the api key and the latest values
 * on each call.
 */
package clientcontext

import android.net.Uri
import com.welredor.android.event.api.model.ClientInfo

/**
 * Records the view being tracked and hands its ids and addresses to the events that it sends.
 */
class ClientContextProvider(private val apiKey: String) : SessionInfo {

    @Volatile private var viewId: String? = null

    @Volatile private var sessionId: String? = null

    @Volatile private var uri: Uri? = null

    @Volatile private var referrer: Uri? = null

    @Volatile private var title: String? = null

    /**
     * A null uri or referrer stays null; viewId and sessionId are not part of ClientInfo and are
     * read through their own getters.
     */
    fun clientInfo(): ClientInfo = ClientInfo(apiKey, uri?.toString(), referrer?.toString(), title)

    fun viewId(): String? = viewId

    fun sessionId(): String? = sessionId

    override fun setViewId(viewId: String?) {
        this.viewId = viewId
    }

    override fun setSessionId(sessionId: String?) {
        this.sessionId = sessionId
    }

    override fun setUri(uri: Uri?) {
        this.uri = uri
    }

    override fun setReferrer(referrer: Uri?) {
        this.referrer = referrer
    }

    override fun setTitle(title: String?) {
        this.title = title
    }
}
