/*
 * Checks how TrackerRegistry derives its published AggregationState from the configuration's
 * restrictPageTracking flag and the set of added tracker types. With the restriction on, adding
 * PAGE disables aggregation and removing it enables it again; without the restriction, PAGE leaves
 * it enabled.
 */
package app.enrichment

import com.welredor.android.config.api.model.SdkConfiguration
import config.ConfigProvider
import io.reactivex.Observable
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import org.junit.Assert.assertEquals
import org.junit.Test
import java.util.concurrent.TimeUnit

class TrackerRegistryTest {
    private fun registry(restricted: Boolean, scope: CoroutineScope) = TrackerRegistry(
        object : ConfigProvider {
            override fun configuration() = Observable.just(SdkConfiguration("ws", restrictPageTracking = restricted))
        },
        scope,
    )

    /**
     * Blocks until publishState emits the wanted value, and fails with a timeout after five
     * seconds if it never does.
     */
    private fun TrackerRegistry.waitFor(state: AggregationState) =
        publishState().filter { it == state }.timeout(5, TimeUnit.SECONDS).blockingFirst()

    @Test
    fun segmentEventsAreAggregatedOnlyWhileAPageIsTrackedUnderRestrictedPageTracking() {
        val scope = CoroutineScope(Dispatchers.Default)
        val restricted = registry(true, scope)
        restricted.waitFor(AggregationState.ENABLED)
        // An AD tracker alone does not change the state; only the PAGE add below disables it.
        restricted.add(TrackerType.AD)
        restricted.add(TrackerType.PAGE)
        restricted.waitFor(AggregationState.DISABLED)
        restricted.remove(TrackerType.PAGE)
        restricted.waitFor(AggregationState.ENABLED)

        val open = registry(false, scope)
        open.add(TrackerType.PAGE)
        // The pause gives the registry time to react to the PAGE add, so the ENABLED read next is
        // not just the state from before it.
        Thread.sleep(200)
        assertEquals(AggregationState.ENABLED, open.publishState().timeout(5, TimeUnit.SECONDS).blockingFirst())
        // Cancels the scope both registries were given.
        scope.cancel()
    }
}
