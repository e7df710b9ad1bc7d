/*
 * A builder holds either both an ads loader factory and an ad view provider or neither. build
 * makes a new ExoPlayer on each call and adds local ad insertion only when both are set.
 */
package app.ads

import android.content.Context
import androidx.media3.common.AdViewProvider
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.source.DefaultMediaSourceFactory
import androidx.media3.exoplayer.source.ads.AdsLoader

/** Builds the ExoPlayers of a player instance; the ads player gets an ads loader and ad view. */
class AdsLoaderBuilder(
    private val context: Context,
    private val adsLoader: (() -> AdsLoader)? = null,
    private val adViewProvider: AdViewProvider? = null,
) {
    /**
     * Drops both providers, so the next build gives a player without ads.
     */
    fun withDefaultProvider(): AdsLoaderBuilder = AdsLoaderBuilder(context)

    fun withProviders(adsLoader: () -> AdsLoader, adViewProvider: AdViewProvider): AdsLoaderBuilder =
        AdsLoaderBuilder(context, adsLoader, adViewProvider)

    fun build(): ExoPlayer {
        val builder = ExoPlayer.Builder(context)
        // With only one of the two set, no ad insertion is added.
        if (adsLoader != null && adViewProvider != null) {
            // The provider lambda calls the factory each time media3 asks it for a loader.
            builder.setMediaSourceFactory(
                DefaultMediaSourceFactory(context).setLocalAdInsertionComponents({ adsLoader() }, adViewProvider),
            )
        }
        return builder.build()
    }
}
