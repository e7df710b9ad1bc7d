/*
 * Wraps one WelredorSdk instance, built from the application context, the ids as strings and the
 * two base URLs, and forwards each public call to it. Passing applicationContext keeps the SDK
 * from holding on to an Activity. Cohorts are the SDK's segments turned into strings.
 */
package com.welredor.android

import android.content.Context
import android.net.Uri
import app.tracking.WelredorSdk
import java.io.Closeable
import java.util.UUID

/**
 * The SDK's public entry, one per workspace; it starts the SDK when built. The API and CDN base
 * URLs are the settings "welredor.baseUrl" and "welredor.cdnBaseUrl" (system properties); both
 * default to the stand-in API server on this machine.
 */
class Welredor(context: Context, workspaceId: UUID, apiKey: UUID) : Closeable {

    /**
     * The system properties are read once, at construction, so changing them later has no effect
     * on an existing instance.
     */
    private val sdk = WelredorSdk(
        context.applicationContext,
        workspaceId.toString(),
        apiKey.toString(),
        emptyList(),
        null,
        false,
        null,
        System.getProperty("welredor.baseUrl", DEFAULT_BASE_URL),
        System.getProperty("welredor.cdnBaseUrl", DEFAULT_BASE_URL),
    )

    fun setDeveloperMode(enabled: Boolean) = sdk.setDebugLogging(enabled)

    fun eventTracker(): EventTracker = sdk.eventTracker()

    fun trackPage(eventProperties: EventProperties?, title: String?, url: Uri?, referrer: Uri?): PageTracker =
        sdk.trackPage(eventProperties, title, url, referrer)

    fun setIdentity(aliases: List<Alias>) = sdk.aliases(aliases)

    fun currentUserId(): String? = sdk.userId()

    /**
     * Recomputed on every read, so each access asks the SDK again.
     */
    val currentCohorts: List<String>
        get() = sdk.segments().map { it.toString() }

    override fun close() = sdk.close()

    private companion object {
        const val DEFAULT_BASE_URL = "http://127.0.0.1:8089/"
    }
}
