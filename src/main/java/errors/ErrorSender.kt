/*
 * Contract for recording an error entry: Right on success, or Left holding Ignored or a Failure
 * that wraps the caught error.
 */
package errors

import arrow.core.Either
import model.ErrorEntry

interface ErrorSender {
    suspend fun report(entry: ErrorEntry): Either<SendResult, Unit>

    sealed class SendResult {
        object Ignored : SendResult()

        data class Failure(val error: Throwable) : SendResult() {
            override fun toString(): String = "Other(e=$error)"
        }
    }
}
