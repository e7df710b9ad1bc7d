/*
 * Defines the per-event detail object that is serialized under snake_case keys, with a default for
 * every field so callers set only what they know.
 */
package app.tracking2

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Kotlin property names differ from the keys where embedId is written as template_id; productId,
 * isApp and os default to fixed values, hasInteracted defaults to true, and create leaves
 * isPortrait, sessionTime, isDocked, abTestId and adProvider at their defaults.
 */
@Serializable
data class VideoTrackingDataPayload(
    @SerialName("is_fullscreen")
    val isFullscreen: Boolean = false,
    @SerialName("is_portrait")
    val isPortrait: Boolean = false,
    @SerialName("current_time")
    val currentTime: Double = 0.0,
    @SerialName("session_time")
    val sessionTime: Double = 0.0,
    @SerialName("content_id")
    val contentId: String? = null,
    @SerialName("has_interacted")
    val hasInteracted: Boolean = true,
    @SerialName("is_muted")
    val isMuted: Boolean = false,
    @SerialName("is_docked")
    val isDocked: Boolean = false,
    @SerialName("template_id")
    val embedId: String? = null,
    @SerialName("ab_test_id")
    val abTestId: String? = null,
    @SerialName("product_id")
    val productId: String = "player",
    @SerialName("is_app")
    val isApp: Boolean = true,
    @SerialName("os")
    val os: String = "android",
    @SerialName("ad_type")
    val adType: String? = null,
    @SerialName("ad_provider")
    val adProvider: String? = null
)
