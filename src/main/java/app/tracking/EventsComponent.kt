package app.tracking

import clientcontext.ClientContextProvider
import com.welredor.android.EventTracker
import events.EventEnricher

/**
 * Makes the event trackers that the host app and the SDK's own trackers track through.
 */
interface EventsComponent : EventEnricher {
    fun eventSource(): EventTracker

    fun createEventTracker(clientContextProvider: ClientContextProvider): EventTracker
}

/**
 * Events tracked before the SDK runs wait in the dependencies holder until it does.
 */
internal class SdkEventsComponent(private val sdk: WelredorSdk) : EventsComponent {
    override fun eventSource(): EventTracker = createEventTracker(sdk.clientContextProvider)

    override fun createEventTracker(clientContextProvider: ClientContextProvider): EventTracker =
        object : EventTracker {
            override fun track(eventName: String, properties: com.welredor.android.EventProperties?) =
                sdk.dependenciesHolder.dispatch {
                    it.getEventTrackerImpl().track(eventName, properties?.toMap().orEmpty(), sdk.sessionId())
                }
        }
}
