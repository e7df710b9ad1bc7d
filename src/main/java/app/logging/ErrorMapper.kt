package app.logging

import com.welredor.android.common.model.RequestError
import com.squareup.moshi.JsonAdapter
import arrow.core.Either
import arrow.core.NonFatal
import arrow.core.None
import arrow.core.Option
import arrow.core.Some
import okio.buffer
import okio.source
import retrofit2.HttpException

/**
 * Non-HTTP failures come back unchanged. An HTTP failure becomes a RequestException only if its
 * error body decodes; any step that lands on None returns the original exception.
 */
fun Throwable.toRequestException(
    errorAdapter: JsonAdapter<RequestError>
): Throwable {
    return if (this is HttpException) {
        // Retrofit's HttpException.response() can be null, so it is wrapped before use.
        val response = Option.fromNullable(this.response())
        val errorBody = when (response) {
            is None -> response
            is Some -> Option.fromNullable(response.value.errorBody())
        }
        // Fatal errors are rethrown, any other parse failure keeps the original exception
        val parsed = when (errorBody) {
            is None -> errorBody
            is Some -> try {
                // This reads the error body stream to the end, so the same body cannot be read
                // again.
                Either.Right(errorAdapter.fromJson(errorBody.value.byteStream().source().buffer()))
            } catch (e: Throwable) {
                if (!NonFatal(e)) {
                    throw e
                }
                Either.Left(e)
            }.getOrNone()
        }
        val error = when (parsed) {
            is None -> parsed
            is Some -> Option.fromNullable(parsed.value)
        }
        val requestException = when (error) {
            is None -> error
            is Some -> Some(RequestException(this.code(), error.value))
        }
        when (requestException) {
            is None -> this
            is Some -> requestException.value
        }
    } else {
        this
    }
}
