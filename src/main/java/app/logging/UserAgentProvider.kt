/*
 * Builds a user agent of the form "platform name: agent" once on first request and reuses it
 * afterwards, taking the agent from the http.agent system property or a fixed fallback when that
 * property is unset.
 */
package app.logging

import platform.PlatformProvider

class UserAgentProvider(
    platformProvider: PlatformProvider
) : UserAgentSource {
    private val userAgent = lazy {
        buildUserAgent(platformProvider)
    }

    override fun getUserAgent(): String {
        return userAgent.value
    }
}

private fun buildUserAgent(platformProvider: PlatformProvider): String {
    val platform = platformProvider.getPlatform().name
    val userAgent: String = System.getProperty("http.agent") ?: "Android SDK 1.10.0"
    return "$platform: $userAgent"
}
