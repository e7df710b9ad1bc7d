/*
 * Attaches logging side effects to RxJava streams and turns a throwable into a readable log line.
 * Errors are sorted by type: HTTP failures by status range, I/O failures as unreachable servers,
 * and anything else as unknown. The error or value still flows downstream unchanged.
 */
package app.logging

import io.reactivex.Flowable
import io.reactivex.Observable
import io.reactivex.Single
import logging.AppLogger
import retrofit2.HttpException
import java.io.IOException

private fun unreachableMessage(action: String) = "Error $action - unable to reach servers"

/**
 * Any 4xx status lands here, not only authentication codes, because logHttpError tests only
 * isClientError.
 */
private fun authErrorMessage(action: String, code: Int) =
    "Error $action - please check that your workspace id & API key is correct, or contact customer support (Http error: $code)"

private fun serverErrorMessage(action: String, code: Int) = "Error $action - server error (Http error: $code)"

private fun unknownErrorMessage(action: String) = "Error $action - unknown"

private fun unknownServerErrorMessage(action: String, code: Int) =
    "Error $action - unknown server error (Http error: $code)"

/**
 * Half-open range: 500 counts as a server error, 600 does not.
 */
internal inline val Int.isServerError get(): Boolean = this >= 500 && this < 600

internal inline val Int.isClientError get(): Boolean = this >= 400 && this < 500

internal inline val Int.isSuccessCode get(): Boolean = this >= 200 && this < 300

fun <T> Observable<T>.logErrorsOnObservable(logger: AppLogger, actionAndResource: String): Observable<T> {
    return doOnError { e ->
        e.logHttpError(logger, actionAndResource)
    }
}

fun <T> Single<T>.logErrorsOnSingle(logger: AppLogger, actionAndResource: String): Single<T> {
    return doOnError { e ->
        e.logHttpError(logger, actionAndResource)
    }
}

/**
 * Logs the message once for each item that passes.
 */
fun <T> Flowable<T>.log(logger: AppLogger, message: String): Flowable<T> {
    // The message is fixed, so every item logs the same text, and item values are not included.
    return doOnNext {
        logger.log { message }
    }
}

fun <T> Single<T>.logSuccessResult(logger: AppLogger, resultMessage: (T) -> String): Single<T> {
    return doOnSuccess { r ->
        logger.log { resultMessage(r) }
    }
}

fun Throwable.logHttpError(logger: AppLogger, actionAndResource: String) {
    when (this) {
        is HttpException -> {
            // Example: 404 gets the workspace/API key message, 503 the server error message, and
            // 302 or 600 the unknown server error message.
            val code = code()
            if (code.isClientError) {
                logger.log {
                    authErrorMessage(actionAndResource, code)
                }
            } else if (code.isServerError) {
                logger.log {
                    serverErrorMessage(actionAndResource, code)
                }
            } else {
                logger.log {
                    unknownServerErrorMessage(actionAndResource, code)
                }
            }
        }

        is IOException -> {
            // Unlike the HTTP branch, the throwable itself is passed to the logger here and in the
            // fallback below.
            logger.log(this) {
                unreachableMessage(actionAndResource)
            }
        }

        else -> {
            logger.log(this) {
                unknownErrorMessage(actionAndResource)
            }
        }
    }
}
