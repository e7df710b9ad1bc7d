package events

import app.enrichment.EventEnrichment

/**
 * The part of the SDK that adds what it knows of the user and the page to the tracked events: the
 * running graph's enrichment.
 */
typealias EventEnricher = EventEnrichment
