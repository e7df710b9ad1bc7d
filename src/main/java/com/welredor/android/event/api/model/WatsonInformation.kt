/*
 * Parsed page analysis; every part is nullable.
 */
package com.welredor.android.event.api.model

/**
 * The API's text analysis of a page: its concepts, keywords, taxonomy and classifications (each
 * with a label), and the emotion and sentiment of the whole document.
 */
data class WatsonInformation(
    val concepts: List<Map<String, Any?>>?,
    val keywords: List<Map<String, Any?>>?,
    val taxonomy: List<Label>?,
    val classifications: List<Label>?,
    val emotion: Emotion?,
    val sentiment: Sentiment?,
) {
    /**
     * A scored label, as used in taxonomy and classifications.
     */
    data class Label(val label: String?, val score: Double?)

    /**
     * Emotion scores of the whole document, keyed by emotion name, sit two levels down at
     * emotion.document.emotion.
     */
    data class Emotion(val document: Document?) {
        data class Document(val emotion: Map<String, Double>?)
    }

    data class Sentiment(val document: Map<String, Any?>?)
}
