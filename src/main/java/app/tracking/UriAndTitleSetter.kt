package app.tracking

import android.net.Uri
import app.page.AdsLoaderBuilder

interface UriAndTitleSetter : AdsLoaderBuilder, SessionAccessor, Flusher {

    override fun setUrl(url: Uri?)
    {
        // Pending data is flushed before the new URL is applied, so earlier events are not
        // attributed to it.
        withSession {
            flush()
            it.setter.setUrl(url)
        }
    }

    override fun setReferrer(referrer: Uri?)
    {
        withSession {
            flush()
            it.setter.setReferrer(referrer)
        }
    }

    override fun setTitle(title: String?)
    {
        withSession {
            flush()
            it.setter.setTitle(title)
        }
    }

    /**
     * Unlike the other setters this one does not flush before applying the value.
     */
    override fun setCustomValue(value: String?)
    {
        withSession {
            it.setter.setCustomValue(value)
        }
    }
}
