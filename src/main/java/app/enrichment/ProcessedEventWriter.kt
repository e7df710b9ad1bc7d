/*
 * Writes each processed batch to the event store and logs the names of all its events. Events with
 * visibility EDGE_ONLY are left out of the update but still logged; an upstream error is logged
 * and ends the subscription.
 */
package app.enrichment

import app.events3.EventQueries
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import logging.AppLogger
import model.AnalyticsEvent2 as AnalyticsEvent

internal class ProcessedEventWriter(
    private val logger: AppLogger,
    private val processedEventSource: Observable<List<AnalyticsEvent>>,
    private val eventDao: EventQueries
) : DisposableStarter {
    override fun start(): Disposable =
        processedEventSource
            .subscribe(
                { events -> storeProcessedEvents(events) },
                { throwable -> logger.log(throwable) { "Exception while processing events" } }
            )

    private fun storeProcessedEvents(events: List<AnalyticsEvent>) {
        eventDao.updateEvents(events.filter { it.visibility != "EDGE_ONLY" })
        logger.log {
            events
                .joinToString(prefix = "Processed events - ", transform = { it.name.orEmpty() })
        }
    }
}
