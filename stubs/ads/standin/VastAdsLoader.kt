// Stand-in for the IMA ads loader of the video player's ads player (an ad service with its VAST
// servers, not rebuilt). It loads the given ad tag, a VAST document (here from the media API
// stand-in), and plays the media file of its first linear ad as a pre-roll through media3. Its
// listener hears of the ad's events (loaded, started, paused, resumed, completed) and of its errors
// (a tag that can't be loaded, a tag without an ad, a media file that can't be played), after which
// the ads player goes on without the ad.
package ads.standin

import android.os.Handler
import android.os.Looper
import androidx.media3.common.AdPlaybackState
import androidx.media3.common.AdViewProvider
import androidx.media3.common.C
import androidx.media3.common.MediaItem
import androidx.media3.common.Player
import androidx.media3.datasource.DataSpec
import androidx.media3.exoplayer.source.ads.AdsLoader
import androidx.media3.exoplayer.source.ads.AdsMediaSource
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import javax.xml.parsers.DocumentBuilderFactory

class VastAdsLoader(private val listener: Listener) : AdsLoader, Player.Listener {
    enum class AdEvent { LOADED, STARTED, PAUSED, RESUMED, COMPLETED }

    interface Listener {
        fun onAdEvent(event: AdEvent)

        /** [code] is VAST's error code: 303 no ad in the tag, 405 media not playable, 900 tag not loaded. */
        fun onAdError(code: Int, message: String)
    }

    private class VastException(val code: Int, message: String) : IOException(message)

    private val main = Handler(Looper.getMainLooper())
    private var player: Player? = null
    private var eventListener: AdsLoader.EventListener? = null
    private var adsId: Any? = null
    private var state: AdPlaybackState? = null
    private var started = false
    private var paused = false

    override fun setPlayer(player: Player?) {
        this.player?.removeListener(this)
        this.player = player
        player?.addListener(this)
    }

    override fun release() = setPlayer(null)

    /**
     * The content types are ignored in this stub, whereas IMA's loader uses them to choose which
     * ad media it asks for.
     */
    override fun setSupportedContentTypes(vararg contentTypes: Int) {}

    override fun start(adsMediaSource: AdsMediaSource, adTagDataSpec: DataSpec, adsId: Any, adViewProvider: AdViewProvider, eventListener: AdsLoader.EventListener) {
        this.eventListener = eventListener
        // The same ads again (the ads player prepared anew): the schedule is known.
        if (adsId == this.adsId) return state?.let { eventListener.onAdPlaybackState(it) } ?: Unit
        this.adsId = adsId
        state = null
        started = false
        paused = false
        Thread {
            val ad = runCatching { readVast(adTagDataSpec.uri.toString()) }
            main.post { if (this.adsId == adsId) loaded(adsId, ad) }
        }.start()
    }

    override fun stop(adsMediaSource: AdsMediaSource, eventListener: AdsLoader.EventListener) {
        this.eventListener = null
    }

    override fun handlePrepareComplete(adsMediaSource: AdsMediaSource, adGroupIndex: Int, adIndexInAdGroup: Int) {}

    override fun handlePrepareError(adsMediaSource: AdsMediaSource, adGroupIndex: Int, adIndexInAdGroup: Int, exception: IOException) {
        update(state?.withAdLoadError(adGroupIndex, adIndexInAdGroup))
        listener.onAdError(405, "ad media not playable: ${exception.message}")
    }

    /** The first linear ad of the VAST document at [url]: its media file's URL and duration (µs). */
    private fun readVast(url: String): Pair<String, Long> {
        val connection = URL(url).openConnection() as HttpURLConnection
        try {
            if (connection.responseCode >= 400) throw VastException(900, "ad tag $url: HTTP ${connection.responseCode}")
            val vast = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(connection.inputStream)
            // Only the first MediaFile in the document is taken and wrapper tags are not followed,
            // whereas IMA resolves wrapper tags and chooses among the media files.
            val media = vast.getElementsByTagName("MediaFile").item(0)?.textContent?.trim()
                ?: throw VastException(303, "ad tag $url: no ad")
            val duration = vast.getElementsByTagName("Duration").item(0)?.textContent?.trim()?.split(':')
                ?.fold(0.0) { seconds, part -> seconds * 60 + part.toDouble() }
            return media to (duration?.let { (it * C.MICROS_PER_SECOND).toLong() } ?: C.TIME_UNSET)
        } finally {
            connection.disconnect()
        }
    }

    private fun loaded(adsId: Any, ad: Result<Pair<String, Long>>) {
        ad.onSuccess { (media, durationUs) ->
            update(AdPlaybackState(adsId, 0L).withAdCount(0, 1)
                .withAvailableAdMediaItem(0, 0, MediaItem.fromUri(media))
                .withAdDurationsUs(arrayOf(longArrayOf(durationUs))))
            listener.onAdEvent(AdEvent.LOADED)
        }.onFailure {
            // No ad: the ads player plays on without one.
            update(AdPlaybackState(adsId))
            listener.onAdError((it as? VastException)?.code ?: 900, it.message ?: "ad tag not loaded")
        }
    }

    private fun update(newState: AdPlaybackState?) {
        state = newState ?: return
        eventListener?.onAdPlaybackState(newState)
    }

    override fun onIsPlayingChanged(isPlaying: Boolean) {
        val player = player?.takeIf { it.isPlayingAd } ?: return
        // Buffering and the ad's end stop it playing too; a pause is the player's being paused.
        val event = when {
            !isPlaying -> if (started && !player.playWhenReady) AdEvent.PAUSED else return
            !started -> AdEvent.STARTED
            paused -> AdEvent.RESUMED
            else -> return
        }
        started = true
        paused = event == AdEvent.PAUSED
        listener.onAdEvent(event)
    }

    override fun onPositionDiscontinuity(oldPosition: Player.PositionInfo, newPosition: Player.PositionInfo, reason: Int) {
        // The ad played to its end and the player went on.
        if (reason == Player.DISCONTINUITY_REASON_AUTO_TRANSITION && oldPosition.adGroupIndex != C.INDEX_UNSET) {
            update(state?.withPlayedAd(oldPosition.adGroupIndex, oldPosition.adIndexInAdGroup))
            listener.onAdEvent(AdEvent.COMPLETED)
        }
    }
}
