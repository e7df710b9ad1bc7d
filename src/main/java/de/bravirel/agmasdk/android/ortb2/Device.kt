package de.bravirel.agmasdk.android.ortb2

import androidx.annotation.Keep

/**
 * This object describes the device of the user.
 */
@Keep
data class Device(
    /**
     * Location of the device assumed to be the user’s current location defined by a Geo object.
     */
    var geo: Geo? = null,

    /**
     * Standard “Do Not Track” flag as conveyed by the device or browser.
     * 0 = Tracking is unrestricted
     * 1 = Do not track
     */
    var dnt: Int? = null,

    /**
     * “Limit Ad Tracking” signal commercially endorsed (e.g., iOS, Android) whereby:
     * 0 = Tracking is free to be applied. This is equivalent to the IDFA or AAID being free to be used.
     * 1 = Tracking should be limited in accordance with the intent of “Limit Ad Tracking”. Executing limited advertising functions is also permitted, as defined by the guidelines of the respective platform. Collecting or utilizing the IDFA/AAID, or any non-resettable device ID is not permitted.
     */
    var lmt: Int? = null,

    /**
     * Browser user agent string.
     */
    var ua: String? = null,

    /**
     * Structured User-Agent header information. See the OpenRTB User-Agent Client Hints Extension for more details.
     */
    var sua: UserAgent? = null,

    /**
     * IPv4 address closest to device.
     */
    var ip: String? = null,

    /**
     * IPv6 address closest to device.
     */
    var ipv6: String? = null,

    /**
     * The general type of device. Refer to the device type enum.
     */
    var devicetype: Int? = null,

    /**
     * Device make (e.g., “Apple”).
     */
    var make: String? = null,

    /**
     * Device model (e.g., “iPhone”).
     */
    var model: String? = null,

    /**
     * Device operating system (e.g., “iOS”). Refer to the device os enum.
     */
    var os: String? = null,

    /**
     * Device operating system version (e.g., “3.1.2”).
     */
    var osv: String? = null,

    /**
     * Hardware Version of the device (e.g. “5S” for iPhone 5S).
     */
    var hwv: String? = null,

    /**
     * Physical height of the screen in pixels.
     */
    var h: Int? = null,

    /**
     * Physical width of the screen in pixels.
     */
    var w: Int? = null,

    /**
     * Screen size as pixels per linear inch.
     */
    var ppi: Int? = null,

    /**
     * The ratio of physical pixels to device independent pixels.
     */
    var pxratio: Double? = null,

    /**
     * 1 = JavaScript is supported.
     * 0 = No JavaScript support (or status unknown).
     */
    var js: Int? = null,

    /**
     * 1 = Geolocation-enabled, able to obtain location information at this moment.
     * 0 = Geolocation-disabled by user (or status unknown).
     */
    var geofetch: Int? = null,

    /**
     * Flash version.
     */
    var flashver: String? = null,

    /**
     * Browser language using ISO 639-1-alpha-2.
     */
    var language: String? = null,
    var langb: String? = null,
    var carrier: String? = null,
    var mccmnc: String? = null,

    /**
     * Network connection type. Refer to the connection type enum.
     */
    var connectiontype: Int? = null,

    /**
     * ID sanctioned for advertiser use in the clear (i.e., not hashed).
     */
    var ifa: String? = null,
    var didsha1: String? = null,
    var didmd5: String? = null,
    var dpidsha1: String? = null,
    var dpidmd5: String? = null,
    var macsha1: String? = null,
    var macmd5: String? = null,

    /**
     * Placeholder for exchange specific extensions to OpenRTB.
     */
    var ext: Map<String, Any>? = null
)
