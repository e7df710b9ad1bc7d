/*
 * Delays OkHttp requests by blocking the calling thread until a shared deadline passes.
 */
package network

import io.reactivex.subjects.BehaviorSubject
import okhttp3.Interceptor
import okhttp3.Response

/**
 * Holds each request back until this device's jitter end time, so that devices do not all call
 * the API at once.
 */
class ThrottleInterceptor(
    private val jitterEndTimes: BehaviorSubject<Long>,
    private val currentTimeFunc: () -> Long,
) : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        // Both times must be in milliseconds for Thread.sleep, and with no end time yet the wait
        // is negative. Example: end 10500 and now 10000 sleeps for 500.
        val wait = (jitterEndTimes.value ?: 0L) - currentTimeFunc()
        if (wait > 0) {
            Thread.sleep(wait)
        }
        return chain.proceed(chain.request())
    }
}
