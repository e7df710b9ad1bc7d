package network

import app.logging.toRequestException
import com.squareup.moshi.JsonAdapter
import com.welredor.android.common.model.RequestError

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
}
