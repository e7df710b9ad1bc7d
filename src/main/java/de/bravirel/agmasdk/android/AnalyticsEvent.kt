/*
 * Carries one analytics event as an immutable value, pairing identifiers and an event code with
 * optional OpenRTB app, device and user data.
 */
package de.bravirel.agmasdk.android

import androidx.annotation.Keep
import de.bravirel.agmasdk.android.ortb2.App
import de.bravirel.agmasdk.android.ortb2.Device
import de.bravirel.agmasdk.android.ortb2.User

/**
 * Keeps the class and its member names intact when code shrinking runs.
 */
@Keep
data class AnalyticsEvent(
        val consent: String?,
        val id: String,
        val agmaDeviceId: String?,
        val code: String,
        val batchId: String,
        val app: App?,
        val device: Device?,
        val user: User?,
        val createdAt: String
)
