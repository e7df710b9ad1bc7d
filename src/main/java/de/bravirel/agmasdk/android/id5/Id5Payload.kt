/*
 * Holds the request fields that Gson writes as one JSON object keyed by property name, where each
 * @SerializedName swaps a camelCase name for its snake_case key, so gdprConsent is written as
 * gdpr_consent.
 */
package de.bravirel.agmasdk.android.id5

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
internal data class Id5Payload(
    val ts: String,
    val partner: Int,
    val bundle: String,
    val ver: String,
    val ip: String?,
    val ua: String,
    val signature: String?,

    val gdpr: Int?,
    @SerializedName("gdpr_consent")
    val gdprConsent: String?,
    @SerializedName("allowed_vendors")
    val allowedVendors: List<String>?,

    @SerializedName("us_privacy")
    val usPrivacy: String?,

    @SerializedName("gpp_sid")
    val gppSid: String?,
    @SerializedName("gpp_string")
    val gppString: String?,

    val name: String?,
    val domain: String?,

    val maid: String?,
    @SerializedName("maid_type")
    val maidType: String?,

    val hem: String?,
    val phone: String?,
    val idfv: String?,
    val puid: String?,

    val ipv6: String?,
    val country: String?,
    val region: String?,
    val city: String?,
    @SerializedName("accept_language")
    val acceptLanguage: String?,
    val provider: String?
)
