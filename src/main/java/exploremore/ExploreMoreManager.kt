/*
 * Manages an Explore More widget, creating it at most maxShowCount times before the count is reset
 * and re-creating it after a delay each time it is removed. configure stores settings, config and
 * host listener and creates the first widget if none exists or is pending. Each widget's URL
 * clicks go through UrlClickAction, which calls removeWidget; removeWidget and dismiss also
 * schedule the next creation through a delayed coroutine. The process lifecycle observer calls
 * reset on onStop, which clears the count and cancels any pending creation.
 */
package exploremore

import android.content.Context
import android.util.Log
import android.view.ViewGroup
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ProcessLifecycleOwner
import java.lang.ref.WeakReference
import java.util.Date
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import widgets.ExploreMoreConfig
import widgets.UrlListener

class ExploreMoreManager(private val contextRef: WeakReference<Context>) :
    DefaultLifecycleObserver {

    private var job: Job? = null
    private var visible = false
    private var widget: ExploreMoreWidget? = null
    private var shownAt: Date? = null
    /**
     * Counts widgets created since the last reset; creation stops once it reaches
     * settings.maxShowCount.
     */
    private var shownCount = 0
    private var lastDismissedAt: Date? = null

    private var settings: ExploreMoreSettings? = null
    private var config: ExploreMoreConfig? = null
    private var hostRef: WeakReference<UrlListener>? = null
    private var onDismiss: Runnable? = null

    private val logTag = "ExploreMoreContainer"

    init {
        ProcessLifecycleOwner.get().lifecycle.addObserver(this)
    }

    fun configure(
        settings: ExploreMoreSettings,
        config: ExploreMoreConfig,
        hostRef: UrlListener?
    ) {
        this.settings = settings
        this.config = config
        this.hostRef = WeakReference(hostRef)

        Log.d(logTag, "Explore More settings set")

        // Creates only if nothing is showing, no widget is held, no delayed creation is pending
        // and the limit is not reached; with maxShowCount 3 and shownCount 3 the call only stores
        // the values.
        if (!visible && widget == null && job == null && shownCount < settings.maxShowCount) {
            createWidget()
        }
    }

    fun createWidget() {
        val config = config ?: run {
            Log.d(logTag, "Explore More widget not created - config not set")
            return
        }
        // configure accepts a null host, so the weak reference can hold null and block creation
        // here.
        val hostListener = hostRef?.get() ?: run {
            Log.d(logTag, "Explore More widget not created - config not set")
            return
        }
        val context = contextRef.get() ?: run {
            Log.d(logTag, "Explore More widget not created - config not set")
            return
        }

        widget = ExploreMoreWidget(
            context = context,
            config = config,
            listener = UrlClickAction(hostListener, this)
        )
        shownAt = Date()
        visible = true
        shownCount++
        Log.d(logTag, "Explore More widget created")
    }

    fun scheduleShow() {
        val settings = settings ?: return
        if (shownCount >= settings.maxShowCount) return

        // Recreates the widget once the configured interval (in seconds) has passed
        job = CoroutineScope(Dispatchers.Main).launch {
            // showTimerInterval is in seconds, so the default of 300 becomes a 300000 ms delay.
            delay(this@ExploreMoreManager.settings!!.showTimerInterval * 1000)
            createWidget()
            job?.cancel()
            // Clearing the reference lets configure and a later scheduleShow see that no creation
            // is pending.
            job = null
        }
    }

    fun dismiss() {
        if (!visible) {
            return
        }
        removeWidget()
        onDismiss?.run()
        Log.d(logTag, "Explore More dismissed")
    }

    fun removeWidget() {
        widget?.let {
            // Only the view detachment is posted to the main thread; the field updates below run
            // at once.
            CoroutineScope(Dispatchers.Main).launch {
                val parent = it.parent
                if (parent is ViewGroup) {
                    parent.removeView(it)
                }
            }
            widget = null
            lastDismissedAt = Date()
            // Every removal schedules the next creation, and scheduleShow drops it once the limit
            // is reached.
            scheduleShow()
            visible = false
            Log.d(logTag, "Explore More removed from screen")
        }
    }

    fun reset() {
        shownCount = 0
        lastDismissedAt = null
        // A widget still marked visible keeps its reference so that dismiss and removeWidget can
        // still detach it.
        if (!visible) {
            widget = null
        }
        job?.cancel()
        job = null
    }

    override fun onStop(owner: LifecycleOwner) {
        super.onStop(owner)
        // When the app goes to the background, the show limit starts over and any pending creation
        // is cancelled.
        reset()
    }
}
