/*
 * Logging operators for RxJava streams that pass every item and error through, plus pairwise,
 * which turns 1, 2, 3 into (1, 2) and (2, 3).
 */
package app.logging

import io.reactivex.Observable
import io.reactivex.Single
import logging.AppLogger

/** Logs a failure of [action]; the error still reaches the subscriber. */
fun <T> Single<T>.logOnError(logger: AppLogger, action: String): Single<T> =
    doOnError { logger.log(it) { "Error $action" } }

/**
 * Logs the message built from each success value; errors pass through without logging.
 */
fun <T> Single<T>.logOnSuccess(logger: AppLogger, message: (T) -> String): Single<T> =
    doOnSuccess { logger.log { message(it) } }

/** Logs the message once for each item. */
fun <T> Observable<T>.log(logger: AppLogger, message: String): Observable<T> =
    doOnNext { logger.log { message } }

/** Each value paired with the one before it; the first value alone gives no pair. */
fun <T : Any> Observable<T>.pairwise(): Observable<Pair<T, T>> =
    buffer(2, 1).filter { it.size == 2 }.map { it[0] to it[1] }
