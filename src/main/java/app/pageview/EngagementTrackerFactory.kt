/*
 * Adapts an eleven-argument function type to PageviewEngagementTracker's constructor. The factory
 * lambda forwards each argument unchanged, in the same order, to create, and create reorders them
 * for the constructor. Because the factory is held as a value, a caller such as PageviewTracker
 * can take it as a default parameter and accept any function of the same shape in its place.
 */
package app.pageview

import com.welredor.android.EventProperties
import com.welredor.android.PageviewEngagementTracker
import com.welredor.android.event.api.model.ClientInfo
import io.reactivex.Single

/**
 * Stateless holder, so factory and create can be reached without an instance.
 */
object EngagementTrackerFactory {
    /**
     * PageviewTracker's scopedTrackerCreator uses this same parameter order. The three Strings are
     * positional: the view, engagement and completion event names are told apart only by their
     * order.
     */
    val factory : (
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
    ) -> PageviewSession =
        {
            engagementEnabled,
            engagementEventInterval,
            isEntryExitAggregationEnabled,
            viewEventName,
            engagementEventName,
            completionEventName,
            clientInfo,
            eventTracker,
            viewId,
            properties,
            currentTimeFunc
            ->

            create(engagementEnabled,
                engagementEventInterval,
                isEntryExitAggregationEnabled,
                viewEventName,
                engagementEventName,
                completionEventName,
                clientInfo,
                eventTracker,
                viewId,
                properties,
                currentTimeFunc)
        }

    /**
     * PageviewEngagementTracker takes its arguments in a different order from this function. The
     * interval follows eventTracker, and the entry/exit flag follows properties. Any change here must
     * follow PageviewEngagementTracker's constructor order, or same-typed values will silently swap.
     */
    fun create(
        engagementEnabled: Single<Boolean>,
        engagementEventInterval: Single<Long>,
        isEntryExitAggregationEnabled: Single<Boolean>,
        viewEventName: String,
        engagementEventName: String,
        completionEventName: String,
        clientInfo: ClientInfo,
        eventTracker: EventSink2,
        viewId: ViewId,
        properties: EventProperties?,
        currentTimeFunc: () -> Long
    ): PageviewEngagementTracker =
        PageviewEngagementTracker(engagementEnabled,
            viewEventName,
            engagementEventName,
            completionEventName,
            clientInfo,
            eventTracker,
            engagementEventInterval,
            viewId,
            properties,
            isEntryExitAggregationEnabled,
            currentTimeFunc)
}
