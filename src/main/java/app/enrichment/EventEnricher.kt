/*
 * Builds the final event map: placeholder values in the event properties are replaced with data
 * from the geo/ISP and Watson sources, contextual data is optionally added, and the client info
 * always goes under "client". enrich reads the configuration and takes three lazy Maybes from
 * EnrichmentSources. It walks the properties recursively through enrichAllEntries and enrichEntry,
 * then hands the result to switchToContextualOrDefault. Entries whose source yields nothing are
 * dropped rather than failing the event.
 */
package app.enrichment

import arrow.core.None
import arrow.core.Some
import arrow.core.toOption
import com.welredor.android.EventProperties
import com.welredor.android.config.api.model.SdkConfiguration
import com.welredor.android.event.api.model.ClientInfo
import com.welredor.android.event.api.model.ContextualInformation
import com.welredor.android.event.api.model.GeoIspInformation
import com.welredor.android.event.api.model.WatsonInformation
import config.ConfigProvider
import io.reactivex.Maybe
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers

internal class EventEnricher(
        private val configProvider: ConfigProvider,
        private val enrichmentSourceProvider: EnrichmentSources
) : EventEnrichment {

    override fun enrich(properties: EventProperties?, context: ClientInfo): Single<Map<String, Any>> {
        // subscribeOn moves the configuration read, and every subscription made inside this chain,
        // onto the io scheduler.
        return configProvider.configuration()
                .firstOrError()
                .onErrorReturn { defaultConfiguration() }
                .flatMap { configuration ->
                    if (properties == null && configuration.contextual.segmentationEnabled.not() &&
                            configuration.contextual.enrichmentEnabled.not()) {
                        // With no properties and both contextual flags off, no source is built or
                        // subscribed, and the result holds only the client entry.
                        return@flatMap Single.just(mapOf<String, Any>("client" to context))
                    }

                    // These Maybes are cold, so each subscription repeats the configuration read
                    // and the source call. A map holding two geo placeholders therefore triggers
                    // two geo/ISP lookups.
                    val geoIspEnrichment = enrichmentSourceProvider.geoIspEnrichment()
                    val watsonEnrichment = enrichmentSourceProvider.watsonEnrichment(context)
                    val contextualInformationEnrichment =
                            enrichmentSourceProvider.contextualEnrichment(context, properties)

                    // The contextual Maybe is subscribed after the property walk even when
                    // segmentation is off. In that case its result is ignored.
                    enrichWithSources(properties, geoIspEnrichment, watsonEnrichment)
                            .flatMap { eventProperties ->
                                switchToContextualOrDefault(
                                        contextualInformationEnrichment,
                                        eventProperties,
                                        configuration.contextual.segmentationEnabled
                                )
                            }
                            .map<Map<String, Any>> {
                                // Set last, so a "client" key from the properties is overwritten:
                                // {client=x, a=1} becomes {client=<context>, a=1}.
                                it["client"] = context
                                it
                            }
                }
                .subscribeOn(Schedulers.io())
    }

    /**
     * Both Contextual flags are false, so null properties under this fallback take the early
     * client-only path.
     */
    private fun defaultConfiguration(): SdkConfiguration {
        return SdkConfiguration(
                id = "default",
                contextual = SdkConfiguration.Contextual(false, false)
        )
    }

    /**
     * Enrich event data with the available geo/ISP and Watson sources. For this to happen we iterate over
     * the entries in [properties] and when a magic key value has been detected we enrich those entries,
     * otherwise we leave the entry untouched. As [EventProperties] can contain [EventProperties], we use a
     * recursive approach when dealing with nested [EventProperties].
     */
    private fun enrichAllEntries(
            properties: EventProperties,
            geoIspEnrichment: Maybe<GeoIspInformation>,
            watsonEnrichment: Maybe<WatsonInformation>
    ): Single<MutableMap<String, Any>> =
            Observable.fromIterable(properties.toMutableMap().entries)
                    .flatMapMaybe {
                        // flatMapMaybe merges results as each entry finishes, so insertion order
                        // in the collected map follows completion order, not the original order.
                        // Entries that complete empty leave their key out.
                        enrichEntry(it, geoIspEnrichment, watsonEnrichment)
                    }.collectInto(mutableMapOf<String, Any>()) { mutableMap, data ->
                        mutableMap[data.first] = data.second
                    }

    private fun switchToContextualOrDefault(
            contextualInformation: Maybe<ContextualInformation>,
            map: MutableMap<String, Any>,
            contextualEnabled: Boolean
    ): Single<MutableMap<String, Any>> {
        // contextualEnabled carries segmentationEnabled, not enrichmentEnabled. A null or empty
        // contextualData leaves the map untouched. An empty contextual Maybe (no url, disabled or
        // failed source) yields the map as it is.
        return contextualInformation.map { contextualInfo ->
            if (contextualEnabled) {
                val contextualMap = contextualInfo.contextualData

                if (contextualMap != null && contextualMap.isNotEmpty()) {
                    map["contextual"] = contextualMap
                }
            }
            map
        }.switchIfEmpty(Single.just(map))
    }

    /**
     * Enrich the entries of a `Map` when the value matches a particular enrichment magic key.
     */
    private fun enrichEntry(
            entry: Map.Entry<String, Any>,
            geoIspEnrichment: Maybe<GeoIspInformation>,
            watsonEnrichment: Maybe<WatsonInformation>
    ): Maybe<Pair<String, Any>> {
        // Values are compared with the EventProperties placeholder constants, and a value that
        // matches none passes through unchanged.
        val (key, value) = entry
        return when (value) {
            // The three geo/ISP placeholders each take one field of the same GeoIspInformation, so
            // if that source is empty all three keys are dropped.
            EventProperties.IP_ADDRESS -> enrichFromSource(key, geoIspEnrichment) { it.ipAddress }
            EventProperties.GEO_INFO -> enrichFromSource(key, geoIspEnrichment) { it.geo }
            EventProperties.ISP_INFO -> enrichFromSource(key, geoIspEnrichment) { it.isp }
            EventProperties.WATSON_CONCEPTS -> enrichFromSource(key, watsonEnrichment) { it.concepts }
            EventProperties.WATSON_TAXONOMY -> enrichFromSource(key, watsonEnrichment) { it.taxonomy }
            EventProperties.WATSON_KEYWORDS -> enrichFromSource(key, watsonEnrichment) { it.keywords }
            EventProperties.WATSON_CLASSIFICATIONS -> enrichFromSource(key, watsonEnrichment) { it.classifications }
            // A null emotion, document or sentiment along the chain yields null, which drops the
            // entry.
            EventProperties.WATSON_EMOTION -> enrichFromSource(key, watsonEnrichment) { it.emotion?.document?.emotion }
            EventProperties.WATSON_SENTIMENT -> enrichFromSource(key, watsonEnrichment) { it.sentiment?.document }
            EventProperties.WATSON_CLASSIFICATION_LABELS -> enrichFromSource(key, watsonEnrichment) {
                // Null labels are skipped, so classifications labelled [a, null, b] give [a, b],
                // while null classifications drop the entry.
                it.classifications?.mapNotNull { wlc ->
                    wlc.label
                }
            }
            EventProperties.WATSON_TAXONOMY_LABELS -> enrichFromSource(key, watsonEnrichment) {
                it.taxonomy?.mapNotNull { wtr ->
                    wtr.label
                }
            }
            // Recursively enrich nested EventProperties
            is EventProperties -> enrichAllEntries(
                    value,
                    geoIspEnrichment,
                    watsonEnrichment
            )
                    .map<Pair<String, Any>> { Pair(key, it) }
                    .toMaybe()
            is List<*> -> Observable.fromIterable(value as List<Any>)
                    .concatMapSingle { listEntry ->
                        if (listEntry is EventProperties) {
                            // Only EventProperties elements of a list are walked. Placeholder
                            // strings placed directly in a list are kept as they are.
                            enrichAllEntries(
                                    listEntry,
                                    geoIspEnrichment,
                                    watsonEnrichment
                            )
                        } else {
                            // List order is kept since concatMapSingle emits results in the
                            // order of the original list.
                            Single.just(listEntry)
                        }
                    }
                    .toList()
                    .map<Pair<String, Any>> { Pair(key, it) }
                    .toMaybe()
            else -> Maybe.just(Pair(key, value))
        }
    }

    private fun enrichWithSources(
            properties: EventProperties?,
            geoIspEnrichment: Maybe<GeoIspInformation>,
            watsonEnrichment: Maybe<WatsonInformation>
    ): Single<MutableMap<String, Any>> {
        // Transform the event data into an enriched Map Event data
        // as enrichment sources are provided
        return Maybe.fromCallable<EventProperties> {
            // Maybe.fromCallable completes empty when the callable returns null, so null
            // properties lead to the empty map from switchIfEmpty.
            properties
        }.flatMap { enrichProperties ->
            // Enrich the event data with the available sources enrichment or use an empty map
            enrichAllEntries(enrichProperties, geoIspEnrichment, watsonEnrichment).toMaybe()
        }.switchIfEmpty(Single.just(mutableMapOf()))
    }

    /**
     * Maps the value of [source] with [mapFunction] and pairs it with [key].
     * Completes empty when the mapped value is null.
     */
    private fun <T> enrichFromSource(
            key: String,
            source: Maybe<T>,
            mapFunction: (T) -> Any?
    ): Maybe<Pair<String, Any>> = source.flatMap {
        // toOption maps null to None, so a null selected field completes empty instead of pairing
        // the key with null.
        when (val option = mapFunction(it).toOption()) {
            is None -> Maybe.empty()
            is Some -> Maybe.just(Pair(key, option.value))
        }
    }
}
