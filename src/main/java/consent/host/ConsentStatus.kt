package consent.host

/**
 * Represents consent status extracted from the user consent status.
 *
 * @param consentedAll The user has provided consent to all purposes and features.
 * @param consentedToAny The user has provided consent to at least one purpose or feature.
 * @param granularStatus Status of single purpose, vendor and features
 * @param hasConsentData There is a consent data to protect
 * @param rejectedAny The user has rejected at least one purpose or feature.
 * @param rejectedLI The user has rejected consent to at least one legitimate interest.
 * @param legalBasisChanges The legal basis has changed since the last user consent.
 * @param vendorListAdditions The user has changed intent on accepting vendor list additions
 */
class ConsentStatus (
  val consentedAll: Boolean? = null,
  val consentedToAny: Boolean? = null,
  val granularStatus: HostAPIGranularStatus? = null,
  val hasConsentData: Boolean? = null,
  val rejectedAny: Boolean? = null,
  val rejectedLI: Boolean? = null,
  val legalBasisChanges: Boolean? = null,
  val vendorListAdditions: Boolean? = null
)
{
  /**
   * All eight entries are nullable. An absent flag travels as null, not false, so null means
   * unknown and not "no".
   */
  fun toList(): List<Any?> {
    return listOf(
      consentedAll,
      consentedToAny,
      granularStatus,
      hasConsentData,
      rejectedAny,
      rejectedLI,
      legalBasisChanges,
      vendorListAdditions,
    )
  }
  override fun equals(other: Any?): Boolean {
    if (other !is ConsentStatus) {
      return false
    }
    if (this === other) {
      return true
    }
    // Nested granularStatus is compared through deepEquals on the lists, not by reference.
    return HostAPIPigeonUtils.deepEquals(toList(), other.toList())  }
  override fun hashCode(): Int = toList().hashCode()
  override fun toString(): String = "HostAPIConsentStatus(consentedAll=$consentedAll, consentedToAny=$consentedToAny, granularStatus=$granularStatus, hasConsentData=$hasConsentData, rejectedAny=$rejectedAny, rejectedLI=$rejectedLI, legalBasisChanges=$legalBasisChanges, vendorListAdditions=$vendorListAdditions)"
  companion object {
    /**
     * The list needs exactly eight positions in this order. Index 2 must already be a
     * HostAPIGranularStatus decoded by the codec, not a raw list, or the cast throws.
     */
    fun fromList(pigeonVar_list: List<Any?>): ConsentStatus {
      val consentedAll = pigeonVar_list[0] as Boolean?
      val consentedToAny = pigeonVar_list[1] as Boolean?
      val granularStatus = pigeonVar_list[2] as HostAPIGranularStatus?
      val hasConsentData = pigeonVar_list[3] as Boolean?
      val rejectedAny = pigeonVar_list[4] as Boolean?
      val rejectedLI = pigeonVar_list[5] as Boolean?
      val legalBasisChanges = pigeonVar_list[6] as Boolean?
      val vendorListAdditions = pigeonVar_list[7] as Boolean?
      return ConsentStatus(consentedAll, consentedToAny, granularStatus, hasConsentData, rejectedAny, rejectedLI, legalBasisChanges, vendorListAdditions)
    }
  }
}
