/*
 * Holds the playback, end-card and ad settings for a video player template as one immutable value
 * that kotlinx.serialization can encode and decode.
 */
package template

import kotlinx.serialization.Serializable

/**
 * Every property has a default, so decoding accepts input that lacks any key; nullable properties
 * default to null, which leaves those settings unset rather than fixed to a value.
 */
@Serializable
data class TemplateData(
    val adWaterfallSettings: TemplateAdWaterfallSettings = TemplateAdWaterfallSettings(),
    val adHudDefinitions: AdHudDefinitions? = null,
    val trackingEndpoint: String = "https://invalid.tracking.example",
    val autostartSound: Boolean = false,
    val autostartSoundVolume: Double? = null,
    val autostartDelay: Double? = null,
    val autoHideUiDelay: Double = 3.0,
    val startPaused: Boolean = false,
    val loopVideo: Boolean = false,
    val nextVideoAutoplay: Boolean = true,
    val endCardChooser: String? = null,
    val endCardCountdown: Double = 15.0,
    val endCardCountdownAllowPause: Boolean = false,
    val imaNumRedirects: Int = 8,
    val mixId: String? = null,
    val chromeless: Boolean = false,
    val videoFit: String = "contain",
    val infoButtonPosition: String? = null,
    val contentLanguage: String? = null,
    val aid: String? = null,
    val url: String? = null,
)
