/*
 * Adds Cache-Control: no-cache to each request, replacing any value the caller set, then passes
 * the request on.
 */
package network

import okhttp3.Interceptor
import okhttp3.Response

/**
 * Asks every server on the way for a fresh answer.
 */
object NoCacheInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response =
        chain.proceed(chain.request().newBuilder().header("Cache-Control", "no-cache").build())
}
