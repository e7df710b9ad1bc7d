/*
 * Forwards its arguments to SdkBuilder.buildSdk in the same order, turning the debug action
 * collector into a choice of queue.
 */
package di

import android.content.Context
import debug.DebugQueue
import kotlinx.coroutines.flow.FlowCollector
import setup.WaterfallConfigurationFactory
import welredor.EventListener
import welredor.SdkBuilder

/**
 * Builds the SDK's graph through SdkBuilder; a debug queue is made only when there is a collector
 * for its actions.
 */
object SdkComponentFactory {
    /**
     * A null collector passes null as the queue; any other collector gives a new DebugQueue, one
     * per call. The nullable result is whatever buildSdk returns.
     */
    fun create(
        context: Context,
        baseUrl: String,
        cdnBaseUrl: String,
        apiKey: String,
        debugActionCollector: FlowCollector<Any?>?,
        workspaceId: String,
        waterfallConfiguration: WaterfallConfigurationFactory?,
        debug: Boolean,
    ): EventListener? = SdkBuilder.buildSdk(
        context, baseUrl, cdnBaseUrl, apiKey, debugActionCollector?.let { DebugQueue() }, workspaceId,
        waterfallConfiguration, debug,
    )
}
