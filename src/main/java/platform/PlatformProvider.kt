/*
 * HeadersInterceptor calls getPlatform on every request rather than keeping the result.
 */
package platform

/**
 * The platform that the SDK runs on, as its user agent and the API see it.
 */
interface PlatformProvider {
    fun getPlatform(): Platform
}
