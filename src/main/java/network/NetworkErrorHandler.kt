/*
 * Wraps API calls in one failure policy for suspend functions, RxJava Singles and Completables,
 * and Flows. An IOException is retried up to three more times; other failures are never retried.
 * Whatever failure remains is logged and passed on, logged and swallowed, or rethrown after
 * conversion through toRequestException with the shared error adapter. In retryAndLogErrors the
 * retry policy is composed before doOnError, so only the failure left after retrying is logged.
 */
package network

import app.logging.toRequestException
import com.squareup.moshi.JsonAdapter
import com.welredor.android.common.model.RequestError
import io.reactivex.CompletableTransformer
import io.reactivex.SingleTransformer
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.retry
import logging.LogLimiter
import java.io.IOException

/**
 * Runs an API call; an HTTP failure whose error body the API explains is rethrown as a
 * RequestException, any other failure as it is.
 */
class NetworkErrorHandler(private val errorAdapter: JsonAdapter<RequestError>) {
    /**
     * Any failure, whatever its type, leaves through toRequestException. A successful result is
     * returned unchanged.
     */
    suspend fun <T> execute(call: suspend () -> T): T =
        try {
            call()
        } catch (e: Throwable) {
            throw e.toRequestException(errorAdapter)
        }

    /**
     * Retries a call that failed on the network up to three times and logs the failure that
     * remains; the error still reaches the subscriber.
     */
    fun <T> retryAndLogErrors(message: () -> String): SingleTransformer<T, T> =
        SingleTransformer { upstream ->
            upstream
                .compose(applyNetworkPolicy())
                .doOnError { LogLimiter.log(it, message) }
        }

    /**
     * Retries a call that failed on the network up to three times.
     */
    fun <T> applyNetworkPolicy(): SingleTransformer<T, T> =
        SingleTransformer { upstream -> upstream.retry(3) { it is IOException } }

    /**
     * Logs a failure with the message and the API's explanation of it; the error still reaches
     * the subscriber.
     */
    fun handleErrors(message: () -> String): CompletableTransformer =
        CompletableTransformer { upstream ->
            upstream.doOnError { LogLimiter.log(it.toRequestException(errorAdapter), message) }
        }

    /**
     * Logs a failure of [flow] with the message and the API's explanation of it, and ends the flow
     * instead of failing it; with [retry], a network failure is first retried up to three times.
     */
    fun <T> handleErrors(flow: Flow<T>, retry: Boolean, message: () -> String): Flow<T> =
        flow.retry(if (retry) 3L else 0L) { it is IOException }
            .catch { LogLimiter.log(it.toRequestException(errorAdapter), message) }

    /**
     * Runs [call], retrying up to three times when it fails on the network; a failure that
     * remains is rethrown as [execute] rethrows it.
     */
    suspend fun <T> retryWhenConnected(call: suspend () -> T): T {
        // This loop makes up to three attempts. An IOException is logged and the loop tries again,
        // while any other failure is converted and thrown at once, without a retry.
        repeat(3) {
            try {
                return call()
            } catch (e: IOException) {
                LogLimiter.log(e) { "Retrying a request that failed on the network" }
            } catch (e: Throwable) {
                throw e.toRequestException(errorAdapter)
            }
        }
        // Reached only after three IOExceptions in a row. This fourth attempt goes through
        // execute, so its failure, network or not, is converted and thrown. Example: IO, IO, IO,
        // then success returns the result.
        return execute(call)
    }
}
