/*
 * Ties trimming of the events table to the configuration and to the table's row count.
 */
package events

import app.events3.EventQueries
import config.ConfigProvider
import io.reactivex.BackpressureStrategy
import io.reactivex.Completable
import io.reactivex.Flowable

/**
 * Keeps the events table within the configuration's cache size limit while the SDK runs: each time
 * the row count changes, the oldest rows over the limit are deleted.
 */
class EventPurger(
    private val eventDao: EventQueries,
    private val configProvider: ConfigProvider
) {
    /**
     * A new configuration replaces the count observation, and while the limit is off nothing is
     * trimmed. Each count emission runs trimTo with the configured limit, one trim at a time in
     * order: limit 500 gives trimTo(500) whatever the count.
     */
    fun purgeEvents(): Completable = configProvider.configuration()
        .toFlowable(BackpressureStrategy.LATEST)
        .switchMap { configuration ->
            if (configuration.eventsCacheSizeLimitEnabled) {
                eventDao.observeCountAllOrNull().map { configuration.eventsCacheSizeLimit }
            } else {
                Flowable.empty()
            }
        }
        .concatMapCompletable { limit -> Completable.fromAction { eventDao.trimTo(limit) } }
}
