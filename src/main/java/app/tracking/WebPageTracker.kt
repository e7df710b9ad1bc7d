package app.tracking

import android.net.Uri
import metrics.ApiFunction as ActionType
import app.page.AdsLoaderBuilder

/**
 * Each page setter goes through runAction so it is queued under its own action type;
 * setViewId and setSessionId bypass the queue and call the setter directly.
 */
interface WebPageTracker : AdsLoaderBuilder, ActionRunner {

    val setter: UriAndTitleSetter

    override fun setUri(url: Uri?) {
        runAction(ActionType.SET_URL) {
            setter.setUri(url)
        }
    }

    override fun setReferrer(referrer: Uri?) {
        runAction(ActionType.SET_REFERRER) {
            setter.setReferrer(referrer)
        }
    }

    override fun setTitle(title: String?) {
        runAction(ActionType.SET_TITLE) {
            setter.setTitle(title)
        }
    }

    override fun setViewId(value: String?) = setter.setViewId(value)

    override fun setSessionId(sessionId: String?) = setter.setSessionId(sessionId)
}

/** The page context's host: its setters, queued, set the page of the SDK's later events. */
typealias ViewTrackingHost = WebPageTracker
