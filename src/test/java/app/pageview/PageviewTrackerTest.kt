/*
 * Checks that PageviewTracker reports a Pageview when created, then a PageviewEngagement and a
 * PageviewComplete on close, carrying the segment entries and exits it gathered from a
 * SessionSource while open. A recording EventSink2 keeps each event's name, properties and client
 * info. A replaying shared flow lets segment batches emitted before aggregateEvents still reach
 * the tracker. Time comes from a local variable that the test moves forward before closing, which
 * sets the engaged time.
 */
package app.pageview

import android.net.Uri
import app.enrichment.SessionSource
import clientcontext.ClientContextProvider
import com.welredor.android.EventProperties
import com.welredor.android.config.api.model.SdkConfiguration
import com.welredor.android.event.api.model.ClientInfo
import config.ConfigProvider
import io.reactivex.Observable
import java.util.Date
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableSharedFlow
import model.AnalyticsEvent2
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PageviewTrackerTest {
    private val tracked = mutableListOf<Triple<String, Map<String, Any?>?, ClientInfo>>()
    private val sink = object : EventSink2 {
        override fun track(eventName: String, properties: EventProperties?, clientInfo: ClientInfo, sessionId: String?, eventType: EventType) {
            tracked += Triple(eventName, properties?.toMap(), clientInfo)
        }
    }
    /**
     * replay = 10 keeps batches set before the tracker subscribes, so it still receives them.
     */
    private val segmentEvents = MutableSharedFlow<List<AnalyticsEvent2>>(replay = 10)
    private val aggregator = object : SessionSource {
        override fun sessions() = segmentEvents
        // The event stream never emits, so only the session flow feeds the tracker.
        override fun events(): Observable<List<AnalyticsEvent2>> = Observable.never()
        override fun setItems(list: List<AnalyticsEvent2>) {
            segmentEvents.tryEmit(list)
        }
        override fun addListener(analyticsEvent2: AnalyticsEvent2) = setItems(listOf(analyticsEvent2))
    }

    /**
     * A segment change event with no user, session or segments, whose segment number is stored in
     * its properties under segment_number.
     */
    private fun segment(name: String, number: Int) =
        AnalyticsEvent2(0, null, name, Date(), null, null, null, mapOf("segment_number" to number), "UNPUBLISHED")

    @Test
    fun aPageviewCarriesItsPageAndItsCompletionTheSegmentChangesAggregatedWhileItRan() {
        // The same provider is passed for both context parameters.
        val context = ClientContextProvider("key")
        // Engagement and entry/exit aggregation are enabled, which the PageviewEngagement event
        // and the segment lists rely on.
        val config = object : ConfigProvider {
            override fun configuration() = Observable.just(
                SdkConfiguration("ws", engagementEnabled = true, engagementEventSeconds = 60, entryExitAggregationEnabled = true)
            )
        }
        var now = 1_000L
        val tracker = PageviewTracker(
            ViewId("view-1"), context, context, "Front page", Uri.parse("https://news.example.org/"),
            Uri.parse("https://search.example.com/"), sink, config,
            properties = EventProperties.Builder().with("kind", "news").build(), currentTimeFunc = { now },
        )
        // An exit followed by an entry of the same segment cancel out.
        aggregator.setItems(listOf(segment("SegmentEntry", 5), segment("SegmentExit", 7)))
        // Net result: 5 entered, 7 exited and then entered again so it cancels, and 9 entered,
        // giving entries [5, 9] and no exits.
        aggregator.setItems(listOf(segment("SegmentEntry", 7), segment("SegmentEntry", 9)))
        // With unconfined dispatch, collection runs at once on this thread, so both replayed
        // batches are handled before close.
        tracker.aggregateEvents(aggregator, CoroutineScope(Dispatchers.Unconfined), coroutineContext = Dispatchers.Unconfined)
        // 3500 ms after the start at 1000, which gives engaged_time 3.5 seconds.
        now = 4_500L
        tracker.close()
        // The second close adds no events, as the three names below show.
        tracker.close()

        assertEquals(listOf("Pageview", "PageviewEngagement", "PageviewComplete"), tracked.map { it.first })
        // ClientInfo carries the key, the two URIs and the title, in that order.
        assertEquals(ClientInfo("key", "https://news.example.org/", "https://search.example.com/", "Front page"), tracked[0].third)
        assertEquals(mapOf("kind" to "news"), tracked[0].second)
        // The engagement event adds only the engaged time to the page properties.
        assertEquals(mapOf("kind" to "news", "engaged_time" to 3.5), tracked[1].second)
        // Completion lists the segment numbers as numbers under the Segment keys and as strings
        // under the Cohort keys, alongside the engaged time.
        assertEquals(
            mapOf(
                "kind" to "news", "SegmentEntry" to listOf(5, 9), "SegmentExit" to emptyList<Int>(),
                "CohortEntry" to listOf("5", "9"), "CohortExit" to emptyList<String>(), "engaged_time" to 3.5,
            ),
            tracked[2].second,
        )
    }
}
