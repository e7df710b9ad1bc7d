/*
 * On each emitted list, logs the header and then each item on its own line; the list passes
 * through unchanged.
 */
package app.logging

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.onEach
import logging.AppLogger

fun <T> Flow<List<T>>.withHeaderLogging(logger: AppLogger, header: String): Flow<List<T>> {
    return onEach { items ->
        logger.log { "$header:" }
        for (item in items) {
            logger.log { "$item" }
        }
    }
}
