package app.logging

import com.welredor.android.common.model.RequestError
import com.squareup.moshi.JsonAdapter
import okio.Okio
import retrofit2.HttpException
import z2.b_2
import z2.c_2
import z2.f_2
import z2.h_2
import z2.i_2

/**
 * Non-HTTP failures come back unchanged. An HTTP failure becomes a RequestException only if its
 * error body decodes; any step that lands on f_2 returns the original exception.
 */
fun Throwable.toRequestException(
    errorAdapter: JsonAdapter<RequestError>
): Throwable {
    return if (this is HttpException) {
        // Retrofit's HttpException.response() can be null, so it is wrapped before use.
        val response = h_2.c(this.response())
        val errorBody = when (response) {
            is f_2 -> response
            is i_2 -> h_2.c(response.d().errorBody())
        }
        // Fatal errors are rethrown, any other parse failure keeps the original exception
        val parsed = when (errorBody) {
            is f_2 -> errorBody
            is i_2 -> try {
                // This reads the error body stream to the end, so the same body cannot be read
                // again.
                b_2.b(errorAdapter.fromJson(Okio.buffer(Okio.source(errorBody.d().byteStream()))))
            } catch (e: Throwable) {
                if (!c_2.a(e)) {
                    throw e
                }
                b_2.a(e)
            }.a()
        }
        val error = when (parsed) {
            is f_2 -> parsed
            is i_2 -> h_2.c(parsed.d())
        }
        val requestException = when (error) {
            is f_2 -> error
            is i_2 -> i_2(RequestException(this.code(), error.d()))
        }
        when (requestException) {
            is f_2 -> this
            is i_2 -> requestException.d()
        }
    } else {
        this
    }
}
