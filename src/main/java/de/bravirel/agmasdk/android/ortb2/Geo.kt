package de.bravirel.agmasdk.android.ortb2

import androidx.annotation.Keep

@Keep
class Geo {
    /** Latitude from -90 to 90 */
    var lat: Float? = null
    /** Longitude from -180 to 180 */
    var lon: Float? = null
    /** Source of location data, per IAB list */
    var type: Int? = null
    /** Estimated location accuracy in meters; recommended when lat/lon are specified and
     * derived from a device’s location services (i.e., type = 1). Note that this is the
     * accuracy as reported from the device. Consult OS specific documentation (e.g.,
     * Android, iOS) for exact interpretation. */
    var accuracy: Int? = null
    /** Number of seconds since this geolocation fix was established. Note that devices may
     * cache location data across app launches and a older locationdata may be sent in the bid
     * request. Best practice would be to omit lastfix (or set to 0) if the user’s location
     * was determined at the time of the bid request (e.g., mobile apps) and include lastfix
     * when this field represents a geolocation fix known to the app from a previous session.
     * */
    var lastfix: Int? = null
    /** Service or provider used to determine geolocation from IP data. */
    var ipservice: Int? = null
    /** Country code using ISO-3166-1-alpha-3 */
    var country: String? = null
    /** Region code using ISO-3166-2; 2-letter state code if USA */
    var region: String? = null
    /** Region of a country using FIPS 10-4 notation. */
    var regionfips104: String? = null
    /** Google metro code; similar to but not exactly Nielsen DMAs */
    var metro: String? = null
    /** City using United Nations Code for Trade and Transport Locations */
    var city: String? = null
    /** Zip or postal code */
    var zip: String? = null
    /** Local time as the number +/- of minutes from UTC (i.e. -300 = EDT) */
    var utcoffset: Int? = null
    /** Open RTB extension field */
    var ext: Map<String, Any>? = null
}
