/*
 * Assembles the SDK component from the call's arguments: the context, sync options, enabled flag
 * and workspace id go into DeviceInfo, and the URLs, key and workspace go into NetworkModule. The
 * result is also kept in sdk; reading it before buildSdk throws
 * UninitializedPropertyAccessException, and each call replaces it.
 */
package welredor

import android.content.Context
import debug.DebugQueue
import setup.WaterfallConfigurationFactory

object SdkBuilder {

    lateinit var sdk: EventListener

    fun  buildSdk(context: Context, baseUrl: String, cdnBaseUrl: String, apiKey: String, debugOptions: DebugQueue?, workspaceId: String, syncOptions: WaterfallConfigurationFactory?, enabled: Boolean): EventListener {
        sdk = SdkComponent.builder()
            .deviceInfo(
                DeviceInfo(
                appContext = context,
                savedState = syncOptions,
                enabled = enabled,
                workspaceId = workspaceId)
            )
            .debugActions(DebugActions(debugOptions))
            .networkModule(
                NetworkModule(
                    baseUrl = baseUrl,
                    cdnBaseUrl = cdnBaseUrl,
                    apiKey = apiKey,
                    workspaceId = workspaceId
                )

            ).contextHolder(
                ContextHolder(
                    context = context
                )
            ).build()
        return sdk
    }
}
