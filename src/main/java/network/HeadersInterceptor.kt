/*
 * Stamps four identifying headers onto each outgoing OkHttp request before the request continues
 * down the chain.
 */
package network

import app.logging.UserAgentSource
import okhttp3.Interceptor
import okhttp3.Response
import platform.PlatformProvider

/**
 * Gives every request the workspace's API key, the app's package, the platform and the SDK's user
 * agent.
 */
class HeadersInterceptor(
    private val userAgentProvider: UserAgentSource,
    private val platformProvider: PlatformProvider,
    private val apiKey: String,
    private val packageId: String,
) : Interceptor {
    /**
     * header() replaces any value of the same name already on the request. The platform and user
     * agent are read again for every request, and ANDROID is sent as android.
     */
    override fun intercept(chain: Interceptor.Chain): Response =
        chain.proceed(
            chain.request().newBuilder()
                .header("X-API-Key", apiKey)
                .header("X-Package-Id", packageId)
                .header("X-Platform", platformProvider.getPlatform().name.lowercase())
                .header("User-Agent", userAgentProvider.getUserAgent())
                .build()
        )
}
