package app.tracking

import android.net.Uri
import app.actions.ActionType
import app.page.AdsLoaderBuilder

/**
 * Each page setter goes through runAction so it is queued under its own action type;
 * setCustomValue bypasses the queue and calls the setter directly.
 */
interface WebPageTracker : AdsLoaderBuilder, ActionRunner {

    val setter: UriAndTitleSetter

    override fun setUrl(url: Uri?) {
        runAction(ActionType.SET_URL) {
            setter.setUrl(url)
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

    override fun setCustomValue(value: String?) = setter.setCustomValue(value)
}
