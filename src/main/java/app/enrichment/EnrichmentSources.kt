/*
 * Turns three outside lookups (geo/ISP, contextual and Watson) into optional results for event
 * enrichment. Each public method passes its source to enrichFromSource. That method waits until
 * subscription, reads a per-source timeout from the current configuration and runs the source
 * through the network error handler with that timeout. Every failure becomes an empty result. The
 * contextual and Watson sources need the client url, while geo/ISP does not.
 */
package app.enrichment

import com.welredor.android.EventProperties
import com.welredor.android.config.api.model.SdkConfiguration
import com.welredor.android.event.api.model.ClientInfo
import com.welredor.android.event.api.model.ContextualInformation
import com.welredor.android.event.api.model.GeoIspInformation
import com.welredor.android.event.api.model.WatsonInformation
import config.ConfigProvider
import network.NetworkErrorHandler
import io.reactivex.Maybe
import kotlinx.coroutines.rx2.rxSingle
import io.reactivex.Single
import java.util.concurrent.TimeUnit

internal class EnrichmentSources(
        private val geoInformationProvider: CompletableSource,
        private val contextualInformationProvider: EnrichmentInformationService,
        private val watsonInformationProvider: StringEventSender,
        private val configProvider: ConfigProvider,
        private val networkErrorHandler: NetworkErrorHandler
) {
    fun contextualEnrichment(
            context: ClientInfo,
            properties: EventProperties?
    ): Maybe<ContextualInformation> {
        // Without a page url the contextual and Watson sources complete empty instead of being
        // called.
        return if (context.url == null) {
            Maybe.empty()
        } else {
            // The configuration lambda picks the timeout field, so contextual and Watson share
            // enrichmentTimeoutInSeconds while geo/ISP uses geoIspTimeoutInSeconds.
            enrichFromSource("Contextual", {
                rxSingle { contextualInformationProvider.trackEvent(context.url, properties) }
            }, { config ->
                config.enrichmentTimeoutInSeconds
            })
        }
    }

    fun watsonEnrichment(context: ClientInfo): Maybe<WatsonInformation> {
        return if (context.url == null) {
            Maybe.empty()
        } else {
            enrichFromSource("Watson", {
                watsonInformationProvider.send(context.url)
            }, { config ->
                config.enrichmentTimeoutInSeconds
            })
        }
    }

    fun geoIspEnrichment(): Maybe<GeoIspInformation> {
        return enrichFromSource("GeoIsp", {
            geoInformationProvider.completable()
        }, { config ->
            config.geoIspTimeoutInSeconds
        })
    }

    private fun <T> enrichFromSource(
            key: String,
            provider: () -> Single<T>,
            timeout: (SdkConfiguration) -> Int
    ): Maybe<T> {
        // Deferring means the configuration read and the source call happen again on each
        // subscription, not when the Maybe is built. onErrorComplete then turns configuration
        // errors, handler failures and timeouts alike into an empty result, so enrichment never
        // fails the caller.
        return Maybe.defer {
            enrichWithTimeout(timeout, provider, key)
        }.onErrorComplete()
    }

    // A negative timeout disables the source
    private fun <T> enrichWithTimeout(
            timeout: (SdkConfiguration) -> Int,
            provider: () -> Single<T>,
            key: String
    ): Maybe<T> {
        // Only the first configuration emitted is used. With a timeout of -1 the source is
        // skipped. With 5, the whole call including the handler's retries must finish within 5
        // seconds, because the timeout is applied after the composition.
        return configProvider.configuration().firstOrError().map(timeout)
                .flatMapMaybe { timeout ->
                    if (timeout < 0) {
                        Maybe.empty()
                    } else {
                        // Single.defer invokes the provider lambda only when subscribed, so a
                        // disabled source never starts its request.
                        Single.defer(provider)
                                .compose(
                                        networkErrorHandler.retryAndLogErrors<T>(
                                                message = { "Unable to enrich from source $key" }
                                        )
                                )
                                .timeout(timeout.toLong(), TimeUnit.SECONDS)
                                .toMaybe()
                    }
                }
    }
}
