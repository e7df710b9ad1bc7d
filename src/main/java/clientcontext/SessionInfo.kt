/*
 * All setters accept null; ClientContextProvider implements them by overwriting its stored field.
 */
package clientcontext

import android.net.Uri

/**
 * Takes the ids, addresses and title of the view being tracked, for the client context of its events.
 */
interface SessionInfo {
    fun setViewId(viewId: String?)

    fun setSessionId(sessionId: String?)

    fun setUri(uri: Uri?)

    fun setReferrer(referrer: Uri?)

    fun setTitle(title: String?)
}
