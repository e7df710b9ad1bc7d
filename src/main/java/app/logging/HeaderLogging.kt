package app.logging

import events.EventFlow
import events.onEach
import logging.AppLogger

fun EventFlow.withHeaderLogging(logger: AppLogger, header: String): EventFlow {
    // Logs the header once per emission, then each item on its own line.
    return onEach { items ->
        logger.d { "$header:" }
        for (item in items) {
            logger.d { "$item" }
        }
    }
}
