package identity

import alias.AliasDao
import debug.TrackerAction
import errors.ErrorReporter
import io.reactivex.Completable
import io.reactivex.Flowable
import kotlinx.coroutines.CoroutineScope
import logging.AppLogger
import model.Alias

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
    /** The stored aliases that have not expired yet, handed to the log under their tags. */
    @Suppress("UNCHECKED_CAST")
    fun publishAliases(): Completable = (aliasDao.observeAll() as Flowable<List<Alias>>)
        .firstOrError()
        .map { aliases -> aliases.filter { (it.expiry?.time ?: Long.MAX_VALUE) > currentTimeFunc() } }
        .doOnSuccess { aliases -> logger.log { "Published aliases: ${aliases.joinToString { it.tag }}" } }
        .ignoreElement()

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
