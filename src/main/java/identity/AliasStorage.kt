package identity

import alias.AliasDao
import debug.TrackerAction
import errors.ErrorReporter
import kotlinx.coroutines.CoroutineScope
import logging.AppLogger

/**
 * Keeps the user's aliases in the alias table.
 */
class AliasStorage private constructor(
    private val aliasDao: AliasDao,
    private val errorReporter: ErrorReporter,
    private val logger: AppLogger,
    private val debugActionRecorder: TrackerAction,
    private val scope: CoroutineScope,
    private val currentTimeFunc: () -> Long
) {
    companion object {
        fun create(
            aliasDao: AliasDao,
            errorReporter: ErrorReporter,
            logger: AppLogger,
            debugActionRecorder: TrackerAction,
            scope: CoroutineScope,
            currentTimeFunc: () -> Long
        ): AliasStorage = AliasStorage(aliasDao, errorReporter, logger, debugActionRecorder, scope, currentTimeFunc)
    }
}
