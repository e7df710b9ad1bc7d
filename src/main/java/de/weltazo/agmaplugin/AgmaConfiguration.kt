/*
 * Immutable settings holder that nests an AgmaApp; only loggingEnabled and partnerSpecificUserId
 * have defaults, so every other argument must be given.
 */
package de.weltazo.agmaplugin

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

@Keep
data class AgmaConfiguration(
    val code: String,
    @SerializedName("loggingEnabled") val loggingEnabled: Boolean = false,
    val consentString: String,
    val partnerId: Int,
    val partnerSpecificUserId: String? = null,
    val enforceAgmaVendor: Boolean,
    val flushThreshold: Int,
    val app: AgmaApp
)
