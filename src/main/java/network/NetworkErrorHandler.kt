package network

import app.logging.toRequestException
import com.squareup.moshi.JsonAdapter
import com.welredor.android.common.model.RequestError
import io.reactivex.CompletableTransformer
import io.reactivex.SingleTransformer
import logging.LogLimiter
import java.io.IOException

/**
 * Runs an API call; an HTTP failure whose error body the API explains is rethrown as a
 * RequestException, any other failure as it is.
 */
class NetworkErrorHandler(private val errorAdapter: JsonAdapter<RequestError>) {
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
    fun <T : Any> retryAndLogErrors(message: () -> String): SingleTransformer<T, T> =
        SingleTransformer { upstream ->
            upstream
                .compose(applyNetworkPolicy())
                .doOnError { LogLimiter.log(it, message) }
        }

    /**
     * Retries a call that failed on the network up to three times.
     */
    fun <T : Any> applyNetworkPolicy(): SingleTransformer<T, T> =
        SingleTransformer { upstream -> upstream.retry(3) { it is IOException } }

    /**
     * Logs a failure with the message and the API's explanation of it; the error still reaches
     * the subscriber.
     */
    fun handleErrors(message: () -> String): CompletableTransformer =
        CompletableTransformer { upstream ->
            upstream.doOnError { LogLimiter.log(it.toRequestException(errorAdapter), message) }
        }
}
