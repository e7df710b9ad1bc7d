package app.logging

import com.welredor.android.common.model.RequestError

/**
 * This class provides a representation for when an HTTP Welredor call fails.
 */
class RequestException(
    val statusCode: Int,
    val error: RequestError
) : Throwable() {
    /**
     * Kotlin's message stays null; toString() still shows this text because Throwable.toString
     * uses getLocalizedMessage.
     */
    override fun getLocalizedMessage(): String = "Welredor error - code: $statusCode, error: $error"
}
