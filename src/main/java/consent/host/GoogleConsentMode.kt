/*
 * Holds four Google consent mode values as strings and converts them to and from a positional
 * list, which ConsentMessageCodec sends under tag 144. toList and fromList use the same order:
 * adStorage, analyticsStorage, adUserData, adPersonalization. Equality and hashing are both
 * computed from that list.
 */
package consent.host

/**
 * Google Consent map.
 *
 * @param adStorage adStorage mapping.
 * @param analyticsStorage analyticsStorage mapping.
 * @param adUserData adUserData mapping.
 * @param adPersonalization adPersonalization mapping.
 */
class GoogleConsentMode (
  val adStorage: String,
  val analyticsStorage: String,
  val adUserData: String,
  val adPersonalization: String
)
{
  fun toList(): List<Any?> {
    return listOf(
      adStorage,
      analyticsStorage,
      adUserData,
      adPersonalization,
    )
  }
  override fun equals(other: Any?): Boolean {
    if (other !is GoogleConsentMode) {
      return false
    }
    if (this === other) {
      return true
    }
    return HostAPIPigeonUtils.deepEquals(toList(), other.toList())  }
  override fun hashCode(): Int = toList().hashCode()
  override fun toString(): String = "HostAPIGoogleConsentMode(adStorage=$adStorage, analyticsStorage=$analyticsStorage, adUserData=$adUserData, adPersonalization=$adPersonalization)"
  companion object {
    /**
     * Needs four String entries at indexes 0 to 3; a null or another type at any of them throws.
     */
    fun fromList(pigeonVar_list: List<Any?>): GoogleConsentMode {
      val adStorage = pigeonVar_list[0] as String
      val analyticsStorage = pigeonVar_list[1] as String
      val adUserData = pigeonVar_list[2] as String
      val adPersonalization = pigeonVar_list[3] as String
      return GoogleConsentMode(adStorage, analyticsStorage, adUserData, adPersonalization)
    }
  }
}
