package events

/**
 * The part of the SDK that adds what it knows of the user and the page to the tracked events.
 */
interface EventEnricher
