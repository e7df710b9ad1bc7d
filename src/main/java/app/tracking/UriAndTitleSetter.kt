/*
 * Each setter forwards its value to the client context recorder inside a subscribe block. The URI,
 * referrer and title setters call flushEvents before applying the new value, so the flush always
 * comes before the change.
 */
package app.tracking

import android.net.Uri
import app.page.AdsLoaderBuilder

interface UriAndTitleSetter : AdsLoaderBuilder, Subscribable, Flushable {

    override fun setUri(url: Uri?)
    {
        subscribe {
            flushEvents()
            it.getClientContextRecorderImpl().setUri(url)
        }
    }

    override fun setReferrer(referrer: Uri?)
    {
        subscribe {
            flushEvents()
            it.getClientContextRecorderImpl().setReferrer(referrer)
        }
    }

    override fun setTitle(title: String?)
    {
        subscribe {
            flushEvents()
            it.getClientContextRecorderImpl().setTitle(title)
        }
    }

    /**
     * Unlike the three setters above, this one changes the view id without flushing first.
     */
    override fun setViewId(value: String?)
    {
        subscribe {
            it.getClientContextRecorderImpl().setViewId(value)
        }
    }

    /** Like the view id, the session id is set without a flush. */
    override fun setSessionId(sessionId: String?) = subscribe { it.getClientContextRecorderImpl().setSessionId(sessionId) }
}
