/*
 * Schedules one removal at a time, for the soonest expiry; a change to the aliases cancels the
 * pending wait and schedules anew.
 */
package identity

import alias.AliasDao
import io.reactivex.Completable
import io.reactivex.Flowable
import java.util.concurrent.TimeUnit
import model.Alias

/**
 * Removes aliases once they expire. Each time the stored aliases change, it waits until the
 * earliest expiry among them and then removes every alias that has expired by then.
 */
class AliasExpiryHandler(
    private val aliasDao: AliasDao,
    private val currentTimeFunc: () -> Long,
) {
    @Suppress("UNCHECKED_CAST")
    fun handleExpiry(): Completable =
        (aliasDao.observeAll() as Flowable<List<Alias>>)
            .switchMapCompletable { aliases ->
                val nextExpiry = aliases.mapNotNull { it.expiry?.time }.minOrNull()
                // Aliases without an expiry schedule nothing; the next table change is awaited.
                if (nextExpiry == null) {
                    Completable.complete()
                } else {
                    // Already expired aliases wait 0 ms. Example: expiries 10000 and 15000 at time
                    // 9000 wait 1000 ms and remove the first; the table change then schedules
                    // 15000.
                    Completable.timer(maxOf(0L, nextExpiry - currentTimeFunc()), TimeUnit.MILLISECONDS)
                        .andThen(Completable.fromAction { aliasDao.removeExpired(currentTimeFunc()) })
                }
            }
}
