/*
 * Writes aliases to the alias table and turns the table's contents into identify calls. add stores
 * in the background on the IO dispatcher of the given scope, while publishAliases watches the
 * table, so each change, whether from add or from AliasExpiryHandler removing expired rows, can
 * lead to a new identify call carrying the id from UserIdStorage. An alias with no expiry never
 * counts as expired, and one with a null name is left out. Only a changed, non-empty list calls
 * the API, and a newer list cancels a call still running. Instances come only from create.
 */
package identity

import alias.AliasDao
import com.welredor.android.identify.api.IdentifyApi
import com.welredor.android.identify.api.model.IdentifyBody
import debug.TrackerAction
import errors.ErrorReporter
import io.reactivex.Completable
import io.reactivex.Flowable
import java.util.Date
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import logging.AppLogger
import model.Alias

/**
 * Keeps the user's aliases in the alias table, one per tag, and identifies the user by them.
 */
class AliasStorage private constructor(
    private val aliasDao: AliasDao,
    private val errorReporter: ErrorReporter,
    private val logger: AppLogger,
    private val debugActionRecorder: TrackerAction,
    private val scope: CoroutineScope,
    private val identifyApi: IdentifyApi,
    private val userIdStorage: UserIdStorage,
    private val currentTimeFunc: () -> Long
) {
    /** Stores an identity of the user under its tag, in place of the tag's earlier one. */
    fun add(identity: String, tag: String, priority: Int?, expiry: Date?) {
        // Fire and forget: add returns before the row is written, and a failing insert is
        // reported, not thrown to the caller.
        scope.launch(Dispatchers.IO) {
            try {
                aliasDao.insertAliases(Alias(tag, identity, priority, expiry))
            } catch (e: Exception) {
                errorReporter.report("Error storing the alias $tag", e)
            }
        }
    }

    /**
     * Each time the stored aliases change, sends the unexpired ones, the lowest priority number
     * first, with the current user id to the identify API, and keeps the user id it answers. A
     * failed call is reported and waits for the next change.
     */
    @Suppress("UNCHECKED_CAST")
    fun publishAliases(): Completable = (aliasDao.observeAll() as Flowable<List<Alias>>)
        .map { aliases ->
            aliases.filter { (it.expiry?.time ?: Long.MAX_VALUE) > currentTimeFunc() && it.name != null }
                .sortedBy { it.priority ?: com.welredor.android.Alias.LOWEST_PRIORITY }
        }
        .distinctUntilChanged()
        .filter { it.isNotEmpty() }
        .switchMapCompletable { aliases ->
            identifyApi.identify(
                IdentifyBody(userIdStorage.userId, aliases.map { IdentifyBody.AliasBody(it.tag, it.name!!, it.priority, it.expiry) })
            )
                .doOnSuccess { response ->
                    logger.log { "Published aliases: ${aliases.joinToString { it.tag }}; user id: ${response.id}" }
                    // Storing the answered id also emits it to UserIdStorage's observers, and the
                    // next identify call sends it.
                    userIdStorage.setUserId(response.id)
                }
                .ignoreElement()
                .doOnError { errorReporter.report("Error identifying the user", it) }
                .onErrorComplete()
        }

    companion object {
        /**
         * The only way to build an instance, since the constructor is private; every argument is
         * passed unchanged.
         */
        fun create(
            aliasDao: AliasDao,
            errorReporter: ErrorReporter,
            logger: AppLogger,
            debugActionRecorder: TrackerAction,
            scope: CoroutineScope,
            identifyApi: IdentifyApi,
            userIdStorage: UserIdStorage,
            currentTimeFunc: () -> Long
        ): AliasStorage = AliasStorage(aliasDao, errorReporter, logger, debugActionRecorder, scope, identifyApi, userIdStorage, currentTimeFunc)
    }
}
