package app.ads

import app.config.Environment

/** What a player view is configured with: the embed, the content and the ad settings. */
data class PlayerConfig(
    val licenseKey: String,
    val embedId: String,
    val mixId: String?,
    val initialContentId: String?,
    val applicationId: String?,
    val adTagUrl: String?,
    val consentString: String?,
    val environment: Environment,
    val adsDisallowed: Boolean = false,
)
