/*
 * Serializable error value built from any Throwable.
 */
package app.error

import kotlinx.serialization.Serializable

/** An error reported to the host: a code (0 for errors that carry none) and its text. */
@Serializable
data class PlaybackError(val code: Int, val message: String?) {
    companion object {
        /**
         * HttpException(404) gives (404, "HTTP 404"); a throwable with no message uses its
         * toString() as the text.
         */
        fun wrap(throwable: Throwable): PlaybackError =
            PlaybackError((throwable as? app.network.HttpException)?.statusCode ?: 0, throwable.message ?: throwable.toString())
    }
}
