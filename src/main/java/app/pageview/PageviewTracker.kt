/*
 * Builds one PageviewSession per view at construction and then forwards calls to it. The init
 * block first writes the view id, title, URI and referrer into the client-context recorder. It
 * then derives three Singles from the configuration stream, passes them with fixed event names to
 * the creator, and resumes the session.
 */
package app.pageview

import android.net.Uri
import config.ConfigProvider
import clientcontext.ClientContextProvider
import clientcontext.SessionInfo
import app.enrichment.EntryExitAggregationSource
import app.enrichment.SessionSource
import app.enrichment.SessionSourceFactory
import com.welredor.android.EventProperties
import com.welredor.android.config.api.model.SdkConfiguration
import com.welredor.android.event.api.model.ClientInfo
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers

/**
 * Records Pageview, PageviewEngagement and PageviewComplete events for a single view.
 *
 * Whether engagement is enabled, the engagement event interval and whether entry/exit aggregation is enabled are read
 * from the SDK configuration. If the configuration fails or isn't available within the timeout, engagement and
 * entry/exit aggregation are treated as disabled and the interval as 0.
 *
 * Calls to the underlying session are synchronized on the viewId.
 */
internal class PageviewTracker constructor(
    val viewId: ViewId,
    clientContextRecorder: SessionInfo,
    clientContextProvider: ClientContextProvider,
    title: String? = null,
    uri: Uri? = null,
    referrer: Uri? = null,

    eventTracker: EventSink2,

    configProvider: ConfigProvider,
    configTimeoutMillis: Long = 500L,
    properties: EventProperties?,
    currentTimeFunc: () -> Long,

    scopedTrackerCreator: (
        Single<Boolean>,
        Single<Long>,
        Single<Boolean>,
        String,
        String,
        String,
        ClientInfo,
        EventSink2,
        ViewId,
        EventProperties?,
        () -> Long
    ) -> PageviewSession = EngagementTrackerFactory.factory

) : EventSink {
    /**
     * Assigned once in init and never reassigned; close, trackEvent and aggregateEvents all
     * delegate to it.
     */
    private val session: PageviewSession

    init {
        clientContextRecorder.setViewId(viewId.viewId)
        clientContextRecorder.setTitle(title)
        clientContextRecorder.setUri(uri)
        clientContextRecorder.setReferrer(referrer)

        // Each chain maps the configuration stream to one field and errors if no item arrives
        // within configTimeoutMillis on the computation scheduler. It then replaces any error with
        // the default and takes the first item; if the stream completes empty, first also yields
        // the default. For example, with the 500 ms default, a configuration that arrives at 700
        // ms gives false.
        val engagementEnabled =
            configProvider.configuration()
                .map(SdkConfiguration::engagementEnabled)
                .timeout(configTimeoutMillis, TimeUnit.MILLISECONDS, Schedulers.computation())
                .onErrorReturnItem(false)
                .first(false)
        // engagementEventSeconds is passed on as given, with no unit conversion here.
        val engagementEventInterval = configProvider.configuration()
            .map(SdkConfiguration::engagementEventSeconds)
            .timeout(configTimeoutMillis, TimeUnit.MILLISECONDS, Schedulers.computation())
            .onErrorReturnItem(0L)
            .first(0L)
        val isEntryExitAggregationEnabled =
            configProvider.configuration()
            .map(SdkConfiguration::entryExitAggregationEnabled)
            .timeout(configTimeoutMillis, TimeUnit.MILLISECONDS, Schedulers.computation())
            .onErrorReturnItem(false)
            .first(false)

        // Arguments must follow the creator's order: the three Singles, then the view, engagement
        // and completion event names.
        session = scopedTrackerCreator(
            engagementEnabled,
            engagementEventInterval,
            isEntryExitAggregationEnabled,
            "Pageview",
            "PageviewEngagement",
            "PageviewComplete",
            clientContextProvider.clientInfo(),
            eventTracker,
            viewId,
            properties,
            currentTimeFunc
        )
        // resume is called before the constructor returns, so callers get a session that has
        // already been resumed.
        session.resume()
    }

    /**
     * Locking on the viewId instance serializes close with trackEvent on this tracker, and with
     * any other code that synchronizes on the same ViewId object.
     */
    override fun close() : Unit = synchronized(viewId) {session.close()}

    override fun trackEvent(eventName: String, properties: EventProperties?) {
        synchronized(viewId) {session.trackEvent(eventName, properties)}
    }

    fun aggregateEvents(
        eventAggregator: SessionSource,
        coroutineScope: CoroutineScope,
        entryExitAggregator: SessionSourceFactory = EntryExitAggregationSource,
        coroutineContext: CoroutineContext = Dispatchers.Default) {

        // The entry/exit source factory goes first and the event aggregator second, the reverse of
        // this method's own parameter order.
        session.startAggregation(
            entryExitAggregator, eventAggregator, coroutineScope, coroutineContext)
    }
}
