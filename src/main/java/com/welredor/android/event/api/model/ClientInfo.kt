package com.welredor.android.event.api.model

/**
 * Who sends an event: the workspace's api key and the page being viewed.
 */
data class ClientInfo(
    val apiKey: String?,
    val url: String?,
    val referrer: String?,
    val title: String?,
)
